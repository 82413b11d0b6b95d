package com.obbevel.mygold.drama;

import java.util.List;

/**
 * What the sex-preference dialog asks: its title, the skip link's text and up to three options;
 * the chosen option's value is sent to the server.
 */
public class SexDramaModel {
    public String title;
    public String jumpText;
    public List<Option> options;

    public static class Option {
        public String desc;
        public String subDesc;
        public String value;
    }
}
