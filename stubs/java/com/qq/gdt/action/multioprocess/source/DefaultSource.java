/*
 * Stand-in for the outside ad-attribution SDK's default value source: it has no value.
 */
package com.qq.gdt.action.multioprocess.source;

public class DefaultSource implements Source {
    @Override
    public String getValue() {
        return null;
    }
}
