package com.project.oula.util;

public class UrlConstants {
    /** The server's base URL: the stand-in on this machine unless set otherwise. */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    public static String getUserInfo() {
        return BASE_URL + "user/getUserInfo";
    }
}
