/*
 * Neither data nor text has a setter or constructor, so both stay null unless filled by
 * reflection.
 */
package com.sp.sdk.aotutest.bean;

import java.util.List;

/**
 * Rows of the self-test dialog's list: {"data":[{"text":"..."}]}.
 */
public class AoTuBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String text;

        public String getText() {
            return text;
        }
    }
}
