/*
 * Turns the AARs in target/aars into inputs the app build can compile and test against, then runs
 * aapt once over them all. main walks the AARs in sorted name order and sorts each entry by name:
 * class jars go to target/classes, the manifest's package is added to packages, and res entries go
 * to target/aar-res/<name>/res. Each res directory that ends up on disk is added to resDirs.
 * inlineMacros then rewrites every collected res directory, and only after that is the aapt
 * command built from resDirs and packages. A done marker per AAR means res is written only once
 * across runs, while classes and packages are read again every run.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step, run by the JDK's source launcher from the pom: unpacks the AARs that Maven copied to target/aars
 * (their classes into target/classes, their res, rewritten for Debian's aapt 1, into target/aar-res), then runs
 * aapt to write R.java for the app and every library package, and the resource apk that Robolectric reads.
 */
public class Resources {
    /**
     * Passed to aapt with -I, so references to android: resources and attributes resolve against
     * the framework package.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the target directory; without it the array access throws.
        Path target = Paths.get(args[0]);
        Path classes = target.resolve("classes"), aarRes = target.resolve("aar-res");
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorting makes the order of unpacked classes, -S directories and extra packages the
            // same on every run.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Only a trailing ".aar" is removed, e.g. "foo-1.0.aar" gives "foo-1.0" and the path
            // target/aar-res/foo-1.0/res.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = aarRes.resolve(name).resolve("res");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Class jars are unpacked into one shared directory, so a class name seen in a
                    // later jar or AAR overwrites an earlier copy.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                        unjar(zip.getInputStream(e), classes);
                    else if (n.equals("AndroidManifest.xml")) {
                        // Only the first package attribute counts; a manifest without one adds no
                        // package.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(e)));
                        if (m.find()) packages.add(m.group(1));
                    } else if (n.startsWith("res/") && !Files.exists(res.getParent().resolve("done"))) {
                        // The res subfolder name, e.g. "values-v31" for
                        // "res/values-v31/values-v31.xml".
                        String dir = n.split("/")[1];
                        Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(dir);
                        // The -v digits must end the name or be followed by "-": "values-v31"
                        // gives 31 and is skipped, "drawable-v21" gives 21 and is kept.
                        if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                        // substring(4) drops the "res/" prefix, so the layout under res is
                        // mirrored.
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        // The values flag decides which set of rewrites rewrite applies.
                        if (n.endsWith(".xml")) Files.writeString(out, rewrite(read(zip.getInputStream(e)), dir.startsWith("values")));
                        else Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // On a later run no res entries are written, but the directory from the first run
            // still exists, so it is still added to resDirs.
            if (Files.isDirectory(res)) {
                // The marker sits beside res; the check in the entry loop reads it to skip
                // re-extracting res.
                Files.writeString(res.getParent().resolve("done"), "");
                resDirs.add(res.toString());
            }
        }
        // Must run before aapt, which reads these files.
        inlineMacros(resDirs);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m with -J writes R.java into gen, -F writes the resource apk, and the app's own res is
        // the first -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", gen.toString(),
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-F", target.resolve("resources.apk").toString(),
                "--auto-add-overlay", "-S", "src/main/res"));
        // Each unpacked AAR res directory follows as a further -S, in the sorted order.
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        cmd.add("--extra-packages");
        // LinkedHashSet drops repeated package names but keeps first-seen order; with no packages
        // the argument is an empty string.
        cmd.add(String.join(":", new LinkedHashSet<>(packages)));
        // inheritIO sends aapt's output to the build log, and a nonzero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), "UTF-8");
    }

    /**
     * Each Files.copy reads only up to the end of the current entry, so the loop continues with
     * the next one; entries that are not .class files are skipped.
     */
    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
            Path out = dest.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The rewrites that aapt 1 needs in the libraries' res. */
    static String rewrite(String xml, boolean values) {
        // Outside values, every quoted "@id/ reference becomes "@+id/, so aapt creates the id
        // where it is used.
        if (!values) return xml.replace("\"@id/", "\"@+id/");
        // Example: <id name="x"/> and <id name="x">…</id> both become <item type="id" name="x"/>,
        // and a dimen whose value ends in %, such as "50%", becomes an untyped dimen item.
        xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>[^<]*</id>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
        // a format on a framework attr inside a styleable
        xml = xml.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        // android:lStar (API 31) becomes a local attr with the field name androidx.core reads
        if (xml.contains("\"android:lStar\""))
            xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        return xml;
    }

    /** material's <macro> entries: each @macro/x is replaced by its value, and the macros dropped. */
    static void inlineMacros(List<String> resDirs) throws IOException {
        // Shared across all directories, so a macro defined in one library is inlined in every
        // other; a repeated name keeps the last definition read.
        Map<String, String> macros = new HashMap<>();
        Pattern def = Pattern.compile("<macro\\s+name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> files = new ArrayList<>();
        // Collects every .xml file below each res directory.
        for (String d : resDirs) try (Stream<Path> s = Files.walk(Paths.get(d))) {
            s.filter(f -> f.toString().endsWith(".xml")).forEach(files::add);
        }
        for (Path f : files) {
            Matcher m = def.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        // Without macros no file is read a second time.
        if (macros.isEmpty()) return;
        for (Path f : files) {
            // y drops the definitions, then each macro is replaced both as element text (followed
            // by "<") and as a quoted attribute value.
            String x = Files.readString(f), y = def.matcher(x).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet())
                y = y.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"");
            // Only files whose text changed are written back.
            if (!y.equals(x)) Files.writeString(f, y);
        }
    }
}
