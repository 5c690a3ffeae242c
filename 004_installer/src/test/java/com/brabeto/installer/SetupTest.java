/*
 * Tests the installer end to end. Each test builds a small jar holding setup.properties and three
 * files, then runs Setup in a child JVM against it. FILES names only some of those files, so the
 * tests can check three things: unlisted files are not copied, listed scripts become executable,
 * and a listed file absent from the archive stops the run before the target directory exists.
 */
package com.brabeto.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the installer the way a user does: in its own JVM, from an archive on the class path. */
class SetupTest {

  @TempDir
  Path dir;

  /**
   * Writes product.jar with FILES as a space-separated list. Each call overwrites the same jar in
   * the temporary directory.
   */
  private Path archive(String files) throws IOException {
    Path jar = dir.resolve("product.jar");
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()))) {
      put(out, "setup.properties", "NAME=Demo\nFILES=" + files + "\n");
      put(out, "bin/run.sh", "#!/bin/sh\necho run\n");
      put(out, "doc/readme.txt", "hello\n");
      put(out, "extra.txt", "not listed\n");
    }
    return jar;
  }

  private static void put(JarOutputStream out, String name, String text) throws IOException {
    out.putNextEntry(new JarEntry(name));
    out.write(text.getBytes(StandardCharsets.UTF_8));
    out.closeEntry();
  }

  /**
   * Runs Setup unattended, passing the auto.properties path as its only argument to supply
   * INSTALL_DIR. The class path holds the archive beside the location Setup was loaded from.
   */
  private String install(Path jar, Path target) throws Exception {
    Path auto = dir.resolve("auto.properties");
    Files.writeString(auto, "INSTALL_DIR=" + target + "\n");
    // Converts the URL of Setup's code source into a file path, so the child JVM loads the same
    // compiled installer as this test.
    String classes = new File(Setup.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    Process p = new ProcessBuilder(java, "-cp", jar + File.pathSeparator + classes,
        "com.brabeto.installer.Setup", auto.toString()).redirectErrorStream(true).start();
    // Stderr is merged into stdout and read to the end before waitFor. The child cannot stall on a
    // full pipe, and the returned text includes the ERROR lines.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Exit code 0 is expected in both tests, including the aborted one.
    assertEquals(0, p.waitFor());
    return out;
  }

  @Test
  void installsTheListedFilesAndMakesScriptsExecutable() throws Exception {
    Path target = dir.resolve("inst");
    String out = install(archive("bin/run.sh doc/readme.txt"), target);
    assertTrue(out.contains("Installation complete."), out);
    assertEquals("hello\n", Files.readString(target.resolve("doc/readme.txt")));
    assertTrue(Files.isExecutable(target.resolve("bin/run.sh")));
    assertFalse(Files.exists(target.resolve("extra.txt")));
  }

  @Test
  void aMissingListedFileAbortsBeforeAnythingIsWritten() throws Exception {
    Path target = dir.resolve("inst");
    String out = install(archive("bin/run.sh lib/missing.jar"), target);
    assertTrue(out.contains("ERROR: the archive is corrupted"), out);
    assertTrue(out.contains("ERROR: installation aborted"), out);
    // The target directory itself must be absent, so the missing lib/missing.jar has to be
    // detected before anything is created.
    assertFalse(Files.exists(target));
  }
}
