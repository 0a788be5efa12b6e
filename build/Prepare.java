/*
 * Prepares a Maven build output folder for Android code. It unpacks the jars inside each packaged
 * Android archive (AAR) into a classes folder, first for the main AARs and then for the test AARs.
 * For a few main AARs it also copies their resource files into a per-library folder. It then
 * creates an empty generated-sources folder and, only once, runs the JDK's keytool to build a
 * server key store and a matching trust store. The target folder path is the one command-line
 * argument.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run with the JDK's single-file launcher): Maven puts no AAR on a class path, so this
 * explodes each AAR's classes.jar and libs/*.jar into target/classes (test-scope AARs into
 * target/test-classes), copies the res/ of the support AARs that read their own R for aapt, and
 * makes the stand-in server's self-signed certificate with keytool.
 */
public class Prepare {
    /**
     * Matched against the name of the folder two levels above each .aar file, which is the
     * library's folder in the repository-style layout being walked.
     */
    static final List<String> RES_AARS = List.of("support-compat", "support-media-compat", "coordinatorlayout");

    public static void main(String[] args) throws Exception {
        // The only argument is the target folder; running with none throws
        // ArrayIndexOutOfBoundsException.
        Path target = Path.of(args[0]);
        explode(target.resolve("aars"), target.resolve("classes"), target.resolve("aar-res"), null);
        // Test AARs get no resource folder (null), and those whose relative path also exists under
        // the main aars folder are skipped.
        explode(target.resolve("test-aars"), target.resolve("test-classes"), null, target.resolve("aars"));
        Files.createDirectories(target.resolve("generated-sources/r"));
        certificate(target.resolve("stub-tls"));
    }

    /** skip: a folder whose AARs are already on the class path (test scope lists them again). */
    static void explode(Path aars, Path classes, Path resOut, Path skip) throws IOException {
        // A missing folder, such as when there are no test-scope AARs, means nothing to unpack.
        if (!Files.isDirectory(aars)) return;
        List<Path> files;
        // The walk is collected inside try-with-resources so the directory stream is closed before
        // any archive is opened.
        try (Stream<Path> s = Files.walk(aars)) {
            files = s.filter(p -> p.toString().endsWith(".aar")).toList();
        }
        for (Path aar : files) {
            // The AAR's path relative to its own folder is looked up in the skip folder; a match
            // means the main pass already unpacked it.
            if (skip != null && Files.exists(skip.resolve(aars.relativize(aar)))) continue;
            String name = aar.getParent().getParent().getFileName().toString();
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String n = e.getName();
                    // Inner jars are read straight from the open AAR entry, so unzip must leave
                    // the outer stream open and positioned for the next entry.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip, classes);
                    } else if (resOut != null && RES_AARS.contains(name) && n.startsWith("res/") && !e.isDirectory()) {
                        // Dropping the first four characters strips "res/", so
                        // "res/values/values.xml" in support-compat lands at
                        // aar-res/support-compat/values/values.xml.
                        Path out = resOut.resolve(name).resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        // REPLACE_EXISTING lets the step be rerun over an earlier output.
                        Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static void unzip(InputStream jar, Path dir) throws IOException {
        // Never closed here: closing it would close the enclosing AAR stream and end the outer
        // loop.
        ZipInputStream zip = new ZipInputStream(jar);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            // Each jar carries its own META-INF, and skipping it keeps those files out of the
            // single merged classes folder.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            // All jars share one folder, so a class already written by an earlier jar is
            // overwritten by a later one with the same name.
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void certificate(Path dir) throws Exception {
        // trust.p12 is written last, so its presence means all three keytool steps already
        // succeeded and the certificate is kept.
        if (Files.exists(dir.resolve("trust.p12"))) return;
        Files.createDirectories(dir);
        // Uses the keytool of the JDK running this script, not whatever keytool is on the PATH.
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        // Makes an RSA 2048 key pair valid for 3650 days, with subject-alternative names so host
        // name checks pass for the listed hosts and for localhost.
        run(dir, keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=mars.nasa.gov",
                "-ext", "SAN=dns:mars.nasa.gov,dns:mars.jpl.nasa.gov,dns:localhost",
                "-keystore", "server.p12", "-storetype", "PKCS12", "-storepass", "changeit");
        // Exports the public certificate to stub.cer, the input of the next step.
        run(dir, keytool, "-exportcert", "-alias", "stub", "-keystore", "server.p12",
                "-storepass", "changeit", "-file", "stub.cer");
        // -noprompt imports the certificate into trust.p12 as trusted without asking for
        // confirmation on the console.
        run(dir, keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", "stub.cer",
                "-keystore", "trust.p12", "-storetype", "PKCS12", "-storepass", "changeit");
    }

    static void run(Path dir, String... command) throws Exception {
        // Relative file names in the command resolve in dir, and inheritIO shows keytool's output
        // in the build log.
        Process p = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
        // A non-zero exit fails the build with the full command in the message.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }
}
