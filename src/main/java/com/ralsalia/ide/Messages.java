/*
 * Looks up user-facing text by key in the com.ralsalia.ide.messages resource bundle, which is
 * loaded once when the class initializes.
 */
package com.ralsalia.ide;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * All message should be set to messages.properties.
 */
public class Messages {
   private static final String BUNDLE_NAME = "com.ralsalia.ide.messages";
   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

   public static String getString(String key) {
      try {
         return RESOURCE_BUNDLE.getString(key);
      } catch ( MissingResourceException e) {
         // A missing key comes back wrapped in exclamation marks, e.g. "Run.X" gives "!Run.X!",
         // instead of throwing.
         return '!' + key + '!';
      }
   }
}
