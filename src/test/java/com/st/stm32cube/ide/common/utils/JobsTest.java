/*
 * Runs the utility plug-in inside a host that HostExample starts once for the whole class,
 * reaching the plug-in's static methods reflectively through classes loaded from the bundle, and
 * calling the thread helper directly from the test thread, which serves as the display's UI
 * thread. Each test starts the bundle again, because several tests stop it. Tests that hand work
 * to the UI thread pump the display until that work has run.
 */
package com.st.stm32cube.ide.common.utils;

import static com.st.stm32cube.ide.common.utils.HostExample.call;
import static java.util.concurrent.CompletableFuture.*;
import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;

import org.eclipse.swt.widgets.Display;
import org.junit.*;
import org.osgi.framework.Bundle;

public class JobsTest {

  private static Bundle bundle;

  private static Class<?> plugin;

  private final Display display = Display.getDefault();

  /**
   * Synchronized list, since worker threads and the UI thread both append to it.
   */
  private final List<Object> ran = new Vector<>();

  @BeforeClass
  public static void startHost() throws Exception {
    bundle = HostExample.start("-stlinkserver", "-debug", "src/test/resources/debug.options");
    // Loaded through the bundle so the class is the one the host runs, not the test classpath's
    // copy.
    plugin = bundle.loadClass(MCUUtilsPlugin.class.getName());
  }

  @Before
  public void startBundle() throws Exception {
    bundle.start();
  }

  @Test
  public void sharedInstanceIsSetOnlyWhileStarted() throws Exception {
    assertNotNull(call(plugin, "getDefault"));
    bundle.stop();
    assertNull(call(plugin, "getDefault"));
  }

  @Test
  public void identifierIsSymbolicNameThenPluginId() throws Exception {
    assertEquals(bundle.getSymbolicName(), call(plugin, "getUniqueIdentifier"));
    bundle.stop();
    // Once stopped, the identifier falls back to this literal.
    assertEquals("com.st.stm32cube.ide.common.utils", call(plugin, "getUniqueIdentifier"));
  }

  @Test
  public void stlinkServerArgumentIsSeen() throws Exception {
    assertEquals(true, call(plugin, "isSTLinkServerRuntime"));
    assertEquals(false, call(bundle.loadClass("com.st.stm32cube.common.utils.MCUUtilsPlugin"), "hasRuntimeArgument", "-x"));
  }

  @Test
  public void debugOptionIsReadWhileStarted() throws Exception {
    assertEquals(true, call(plugin, "isDebuggingStatic"));
    bundle.stop();
    Throwable e = assertThrows(IllegalStateException.class, () -> call(plugin, "isDebuggingStatic"));
    // call wraps the invocation failure in an IllegalStateException, so the NullPointerException
    // sits two causes deep.
    assertTrue(e.getCause().getCause() instanceof NullPointerException);
  }

  @Test
  public void asyncRunsInlineOnUiThreadAndLaterFromAnother() throws Exception {
    ThreadHelper.runInUiThreadAsync(() -> ran.add("inline"));
    // Waiting here only confirms the request was queued; its runnable has not run yet.
    runAsync(() -> ThreadHelper.runInUiThreadAsync(() -> ran.add(Thread.currentThread()))).get(5, TimeUnit.SECONDS);
    assertEquals(List.of("inline"), ran);
    while (ran.size() < 2) {
      display.readAndDispatch();
    }
    assertEquals(List.of("inline", Thread.currentThread()), ran);
  }

  @Test
  public void syncRunsInlineOnUiThreadAndBlocksAnother() {
    ThreadHelper.runInUiThreadSync(() -> ran.add("inline"));
    CompletableFuture<?> caller = runAsync(() -> {
      ThreadHelper.runInUiThreadSync(() -> ran.add(Thread.currentThread()));
      ran.add("returned");
    });
    // The worker stays blocked until this loop dispatches its runnable, so join then sees
    // "returned".
    while (ran.size() < 2) {
      display.readAndDispatch();
    }
    caller.join();
    assertEquals(List.of("inline", Thread.currentThread(), "returned"), ran);
  }

  @Test
  public void runInBackgroundUsesDaemonThread() throws Exception {
    CompletableFuture<Thread> thread = new CompletableFuture<>();
    ThreadHelper.runInBackground(() -> thread.complete(Thread.currentThread()));
    assertTrue(thread.get(5, TimeUnit.SECONDS).isDaemon());
  }

  @Test
  public void isInUiThreadOnlyOnDisplayThread() {
    assertTrue(ThreadHelper.isInUiThread());
    assertFalse(supplyAsync(ThreadHelper::isInUiThread).join());
  }
}
