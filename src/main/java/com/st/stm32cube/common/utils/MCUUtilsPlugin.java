package com.st.stm32cube.common.utils;

import java.util.Arrays;

import org.eclipse.core.runtime.Platform;

/** Queries on the host's command line. */
public class MCUUtilsPlugin {

  /** True when the argument is one of the host's command-line arguments. */
  public static boolean hasRuntimeArgument(String argument) {
    return Arrays.asList(Platform.getCommandLineArgs()).contains(argument);
  }
}
