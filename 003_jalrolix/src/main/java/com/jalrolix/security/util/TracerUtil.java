/*
 * Rewrites Java source held in a string, with a helper that turns a character offset into a line
 * number. tracerSql finds each rawQuery call with a regex and rewrites the matched text in place.
 * It picks one of three trimming rules by the shape of the first argument. The methods share no
 * state.
 */
package com.jalrolix.security.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TracerUtil {
    public static void main(String[] args) {
        String abc = "private PopupPassword popupPassword;\n" +
                "\n" +
                "    public void showDialogInputPassword() {\n" +
                "        popupPassword = new PopupPassword(mActivity, new PopupPassword.CheckPasswordListener() {\n" +
                "            @Override\n" +
                "            public void checkPassword(String password) {\n" +
                "//                Log.d(TAG, \"password : \" + password);\n" +
                "                ((BaseActivity) mActivity).showProgressDialog(mActivity);\n" +
                "                mPresenter.checkPassword(mToken.getToken(), password);\n" +
                "            }\n" +
                "        });\n" +
                "        popupPassword.show();\n" +
                "    }";
    }

   /**
    * Gives the 1-based line of offset start, which must lie within 0 to code.length(). The -1
    * limit keeps a trailing empty piece, so "a\nb" with start 2 gives 2, and start 0 gives 1.
    */
   public static int getLine(String code, int start) {
       return code.substring(0, start).split("\\n", -1).length;
   }
   
   /**
    * Returns true for every input and reads neither argument.
    */
   public static boolean commentLine(String code, int start) {
       return true;
   }
   
   // Cuts every rawQuery(...) call in the code down to its SQL argument, dropping the selection args.
   public static String tracerSql(String code) {
         // A match runs from rawQuery( through the first ')' or one more character, then up to
         // just before the next ';'.
         String regex = "rawQuery\\([^)]*.[^;]*";
         Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);

        // The matcher keeps scanning the original input while code is reassigned, and replace
        // swaps every identical copy of the match.
        while (matcher.find()) {
          String old = matcher.group();
          String newText = "";
          // Whitespace is stripped only for this test; the rewrite works on the unstripped text.
          if (old.replaceAll("\\s+", "").matches("rawQuery\\(\"[^\"]*\",.*")) {
            // A string literal SQL argument followed by a comma is cut there, e.g.
            // rawQuery("select x" , null) becomes rawQuery("select x").
            newText = old.split("\"\\s*,")[0] + "\")";
            code = code.replace(old, newText);
          } else if(!old.replaceAll("\\s+", "").contains("\",") && old.replaceAll("\\s+", "").contains("+")) {
              String[] splitText = old.split("\\+");
              for(int i = 0; i < splitText.length; i++) {
                  if(i == splitText.length - 1) {
                      newText = newText + "+" + splitText[i].split(",")[0];
                  } else {
                      newText = newText + (i > 0 ? "+" : "") + splitText[i];
                  }
              }
              newText = newText + ")";
              code = code.replace(old, newText);
          } else {
            // Anything else is cut at its first comma, so rawQuery(sql, args) becomes
            // rawQuery(sql).
            newText = old.split(",")[0] + ")"; 
            code = code.replace(old, newText);
          }
        }
        return code;
    }
}
