/*
 * Stand-in for the outside ad-attribution SDK's value source, which SourceManager queries.
 */
package com.qq.gdt.action.multioprocess.source;

public interface Source {
    String getValue();
}
