package com.obroto.log.core;

/**
 * One log upload: set the payload and listener, then execute, which may throw.
 */
public interface ILogRequest {

    void setData(String postLogData);

    void setListener(OnLogCallback onLogListener);

    void execute() throws Exception;
}
