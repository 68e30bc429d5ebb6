/*
 * Holds shared numeric codes as mutable static Integer fields, grouped into scan types and
 * baseline codes.
 */
package com.jalrolix.security.constant;

public class ConstantCode {
    public static Integer SQL_Injection = 402;

    public static class ScanType{
        public static Integer SQL = 102;
        public static Integer XML = 106;
    }

    public static class BaselineCode {
        public static Integer SQL = 402;
        public static Integer XML = 418;
    }
}
