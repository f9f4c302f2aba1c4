package com.ralsalia.ide;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends AbstractUIPlugin {
   public static final String PLUGIN_ID = "com.ralsalia.ide";
   private static Activator plugin;

   @Override
   public void start(BundleContext context) throws Exception {
      super.start(context);
      plugin = this;
   }

   @Override
   public void stop(BundleContext context) throws Exception {
      plugin = null;
      super.stop(context);
   }

   public static Activator getDefault() {
      return plugin;
   }

   /**
    * The workbench answers null off the UI thread, so the window is then asked for on the UI
    * thread, and the first open window is taken when none is active.
    */
   public static IWorkbenchWindow getActiveWorkbenchWindow() {
      final IWorkbench workbench = PlatformUI.getWorkbench();
      final IWorkbenchWindow[] window = { workbench.getActiveWorkbenchWindow() };
      if (window[0] == null && Display.getCurrent() == null) {
         workbench.getDisplay().syncExec(new Runnable() {
            @Override
            public void run() {
               window[0] = workbench.getActiveWorkbenchWindow();
            }
         });
      }
      if (window[0] == null && workbench.getWorkbenchWindowCount() > 0) {
         window[0] = workbench.getWorkbenchWindows()[0];
      }
      return window[0];
   }

   public static ImageDescriptor getImageDescriptor(String path) {
      return imageDescriptorFromPlugin(PLUGIN_ID, path);
   }
}
