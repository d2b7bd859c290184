package com.st.stm32cube.ide.common.utils;

import java.io.File;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.*;

/** Starts the host as the launcher does and calls each job as another plug-in would. */
public class HostExample {

  static Bundle start(String... args) throws Exception {
    EclipseStarter.setInitialProperties(Map.of("osgi.configuration.area", "target/host", "osgi.clean", "true"));
    BundleContext context = EclipseStarter.startup(args, null);
    Bundle plugin = null;
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
      try {
        Bundle bundle = context.installBundle("reference:" + new File(entry).toURI());
        plugin = MCUUtilsPlugin.getUniqueIdentifier().equals(bundle.getSymbolicName()) ? bundle : plugin;
      } catch (BundleException e) {
        // the framework's jar: the system bundle already
      }
    }
    plugin.start();
    return plugin;
  }

  /** Calls a public method, on a class for a static one. */
  static Object call(Object on, String name, Object... args) {
    try {
      return Stream.of((on instanceof Class<?> type ? type : on.getClass()).getMethods())
          .filter(m -> m.getName().equals(name)).findFirst().orElseThrow().invoke(on, args);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void print(Class<?> type, String... names) {
    for (String name : names) {
      System.out.println(Thread.currentThread().getName() + ": " + name + ": " + call(type, name));
    }
  }

  /** Runs the host with the given command line and prints what each job gives. */
  public static void main(String[] args) throws Exception {
    Bundle bundle = start(args);
    Class<?> plugin = bundle.loadClass(MCUUtilsPlugin.class.getName());
    Class<?> helper = bundle.loadClass(ThreadHelper.class.getName());
    print(plugin, "getUniqueIdentifier", "getDefault", "isSTLinkServerRuntime", "isDebuggingStatic");
    Object display = call(bundle.loadClass("org.eclipse.swt.widgets.Display"), "getDefault");
    int[] ran = {0}; // UI thread only
    Runnable runner = () -> {
      print(helper, "isInUiThread");
      ran[0]++;
    };
    runner.run();
    call(helper, "runInBackground", (Runnable) () -> {
      call(helper, "runInUiThreadSync", runner);
      call(helper, "runInUiThreadAsync", runner);
    });
    while (ran[0] < 3) {
      call(display, "readAndDispatch");
    }
    bundle.stop();
    print(plugin, "getDefault", "getUniqueIdentifier");
    EclipseStarter.shutdown();
  }
}
