package com.st.stm32cube.ide.common.utils;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class MCUUtilsPlugin extends Plugin {

  public static final String ARG_STLINKSERVER = "-stlinkserver"; //$NON-NLS-1$

  // The plug-in ID
  private static final String PLUGIN_ID ="com.st.stm32cube.ide.common.utils";//$NON-NLS-1$

  // The shared instance
  private static MCUUtilsPlugin plugin;

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
   */
  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    // Set only after the base start completes, so getDefault() returns null until then.
    plugin = this;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  @Override
  public void stop(BundleContext context) throws Exception {
    // Cleared first so getUniqueIdentifier() falls back to PLUGIN_ID while the bundle stops.
    plugin = null;
    super.stop(context);
  }

  public static boolean isSTLinkServerRuntime() {
    // Fully qualified because the delegate class shares this class's simple name; true when the
    // -stlinkserver argument was given.
    return com.st.stm32cube.common.utils.MCUUtilsPlugin.hasRuntimeArgument(ARG_STLINKSERVER);
  }

  /**
   * Returns the shared instance
   *
   * @return the shared instance
   */
  public static MCUUtilsPlugin getDefault() {
    return plugin;
  }

  /**
   * A unique identifier that identifies this plugin in all.
   *
   * @return the id of this plug-in
   */
  public static String getUniqueIdentifier() {
    if (getDefault() == null) {
      // If the default instance is not yet initialized,
      // return a static identifier.
      return PLUGIN_ID;
    }
    return getDefault().getBundle().getSymbolicName();
  }

  public static boolean isDebuggingStatic() {
    // Valid only while the plug-in is started; otherwise getDefault() is null and this throws
    // NullPointerException.
    return MCUUtilsPlugin.getDefault().isDebugging();
  }
}
