package com.jalrolix.audit.def;

import java.util.Arrays;
import java.util.List;

/**
 * Baseline ids in tree order: an id ending in "00" opens a head, the ids after it are its subs.
 * A finding's id is placed by position (first digit = head, the rest = sub), so heads run 100,
 * 200, ... and the subs of each head run 01, 02, ... without a gap.
 */
public class Constant {

    public static final List<String> listIdBaseline = Arrays.asList(
            "100", "200", "300",
            "400", "401", "402", "403", "404", "405", "406", "407", "408", "409",
            "410", "411", "412", "413", "414", "415", "416", "417", "418");

    public static final List<String> listIdBaselineMobile = Arrays.asList(
            "100", "101", "102",
            "200", "300",
            "400", "401", "402", "403", "404",
            "500",
            "600", "601", "602");
}
