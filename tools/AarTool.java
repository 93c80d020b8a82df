/*
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with `java AarTool.java key=value ...`.
 *
 * Maven puts no AAR on a class path and cannot unpack one, and Debian's aapt (v1) is the only resource
 * compiler here. This step therefore:
 *  1. unpacks every AAR that Maven resolved (aars.txt / aars-test.txt), puts its classes.jar and
 *     libs/*.jar into the main (or test) class output, and rewrites the few aapt2 spellings aapt v1 rejects;
 *  2. runs aapt over the app's res/ and every AAR's res/, generating R for the app, for the in-tree
 *     library com.calnolor.commonibrary and for every AAR package, plus the resource APK;
 *  3. writes Robolectric's com/android/tools/test_config.properties.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Reads its key=value arguments into one shared map that every later step takes its paths from,
 * then works in a fixed order. Main AARs are unpacked, their classes copied, and their res folders
 * and manifest packages collected. Test AARs contribute only classes. A single aapt run then uses
 * everything gathered, and the test config is written last. Unpacking is skipped for any AAR that
 * already carries a completion marker, so repeated builds reuse earlier work.
 */
public class AarTool {

    /**
     * Filled once by main and read by every step; each key read below must be passed, since a
     * missing one yields null.
     */
    static Map<String, String> args = new HashMap<>();

    public static void main(String[] argv) throws Exception {
        for (String a : argv) {
            // Splits at the first '=' only, so "apk=out/a=b.apk" gives key "apk" and value
            // "out/a=b.apk"; an argument with no '=' makes substring throw.
            int i = a.indexOf('=');
            args.put(a.substring(0, i), a.substring(i + 1));
        }
        List<Path> main = list(args.get("aars"));
        List<Path> test = list(args.get("testAars"));
        // An AAR on both lists is handled only as a main one, so its classes go to the main output
        // alone.
        test.removeAll(main);
        Path unpackDir = Paths.get(args.get("unpackDir"));
        List<Path> resDirs = new ArrayList<>();
        // Insertion order is kept for --extra-packages, and a package also found in an AAR
        // manifest is listed once.
        Set<String> packages = new LinkedHashSet<>(Arrays.asList(args.get("extraPackages").split(":")));
        for (Path aar : main) {
            Path dir = unpack(aar, unpackDir);
            copyClasses(dir, Paths.get(args.get("classesDir")));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                resDirs.add(res);
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null) {
                packages.add(pkg);
            }
        }
        for (Path aar : test) {
            copyClasses(unpack(aar, unpackDir), Paths.get(args.get("testClassesDir")));
        }
        // Runs after every AAR is unpacked, because aapt needs the res folders that fixResources
        // has already rewritten.
        aapt(resDirs, packages);
        writeTestConfig();
    }

    static List<Path> list(String file) throws IOException {
        List<Path> out = new ArrayList<>();
        // An empty or blank list file yields an empty list; entries are split on the platform path
        // separator and trimmed.
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            for (String p : text.split(File.pathSeparator)) {
                out.add(Paths.get(p.trim()));
            }
        }
        return out;
    }

    static Path unpack(Path aar, Path unpackDir) throws IOException {
        // The folder is named after the archive, so "foo-1.2.aar" unpacks into unpackDir/foo-1.2.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = unpackDir.resolve(name);
        // The marker is created only after extraction and fixResources finish, so an interrupted
        // run leaves no marker and redoes the whole unpack next time.
        Path done = dir.resolve(".unpacked");
        if (Files.exists(done)) {
            return dir;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(aar.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries that normalize outside dir, such as "../x", are skipped; directory
                // entries are skipped because parents are created per file.
                Path to = dir.resolve(e.getName()).normalize();
                if (!to.startsWith(dir) || e.isDirectory()) {
                    continue;
                }
                Files.createDirectories(to.getParent());
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            fixResources(res);
        }
        // Needed when no entry was written, so dir exists before the marker is created in it.
        Files.createDirectories(dir);
        Files.createFile(done);
        return dir;
    }

    /**
     * Turns <id name="x"/> into <item type="id" name="x"/>.
     */
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    /**
     * Drops the format from a reference to an android: attribute, so <attr
     * name="android:textColor" format="color"/> becomes <attr name="android:textColor"/>; the next
     * pattern covers format written before name.
     */
    static final Pattern FRAMEWORK_ATTR_FORMAT = Pattern.compile("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    static final Pattern FRAMEWORK_ATTR_FORMAT_FIRST = Pattern.compile("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");

    /** Rewrites the aapt2 spellings that aapt v1 rejects (see notes in README). */
    static void fixResources(Path res) throws IOException {
        try (java.util.stream.Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                String t = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                t = FRAMEWORK_ATTR_FORMAT.matcher(t).replaceAll("$1");
                t = FRAMEWORK_ATTR_FORMAT_FIRST.matcher(t).replaceAll("<attr $1");
                // Outside values* folders, such as layouts, "@id/ becomes "@+id/, which lets aapt
                // create the id at its first use.
                if (!f.getParent().getFileName().toString().startsWith("values")) {
                    t = t.replace("\"@id/", "\"@+id/");
                }
                // Only changed files are rewritten; untouched files keep their timestamps.
                if (!t.equals(s)) {
                    Files.write(f, t.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    static void copyClasses(Path dir, Path classesDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                ds.forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar.toFile()))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    Path to = classesDir.resolve(e.getName()).normalize();
                    // An existing file is never overwritten, so the first AAR, jar or earlier run
                    // to write a path keeps it.
                    if (!to.startsWith(classesDir) || Files.exists(to)) {
                        continue;
                    }
                    Files.createDirectories(to.getParent());
                    Files.copy(in, to);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        // Takes the first package="..." found by regex, without parsing XML; returns null when the
        // manifest or the attribute is absent.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static void aapt(List<Path> resDirs, Set<String> packages) throws Exception {
        Path rDir = Paths.get(args.get("rDir"));
        Files.createDirectories(rDir);
        Files.createDirectories(Paths.get(args.get("apk")).getParent());
        // The app's res folder comes first, followed by AAR res folders in main-list order;
        // --auto-add-overlay lets those later folders add resources as well as override them.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", args.get("manifest"), "-I", args.get("framework"),
                "-J", rDir.toString(), "-F", args.get("apk"), "-S", args.get("res")));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        // -A is passed only when the assets folder exists.
        if (Files.isDirectory(Paths.get(args.get("assets")))) {
            cmd.add("-A");
            cmd.add(args.get("assets"));
        }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        // inheritIO sends aapt's output to the build log, so there is no pipe to drain, and
        // waitFor cannot block on one.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit fails the build and reports the full command line.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }

    static void writeTestConfig() throws IOException {
        Path config = Paths.get(args.get("testConfig"));
        Files.createDirectories(config.getParent());
        // Overwrites any earlier config; the custom package is fixed here rather than read from
        // the arguments.
        String text = "android_merged_manifest=" + args.get("manifest") + "\n"
                + "android_resource_apk=" + args.get("apk") + "\n"
                + "android_custom_package=cn.net.calnolor.signalgenerator\n";
        Files.write(config, text.getBytes(StandardCharsets.UTF_8));
    }
}
