package com.obroto.bean;

public class MarkBean  {
    /**
     * Package-private field; code outside com.obroto.bean goes through the accessors.
     */
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
