/*
 * Lists the task states; each code is its ordinal plus 5000, and each description is the
 * lower-cased name after its first underscore.
 */
package com.obroto.libtask;

//任务码
public enum TaskCode implements EnumUtils.IType {
    TASK_NONE,
    TASK_REQUEST,
    TASK_RESULT,
    TASK_ERROR,
    TASK_PENDING,
    TASK_CACHE_HIT,
    TASK_CANCEL;


    @Override
    public int getCode() {
        // TASK_NONE gives 5000 and TASK_CANCEL gives 5006.
        return (ordinal() + 5000);
    }

    @Override
    public String getDesc() {
        String name = name().toLowerCase();
        return name.substring(name.indexOf("_") + 1);
    }

}
