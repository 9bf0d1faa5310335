/*
 * Prepares Android inputs for a plain JVM build. main reads key=value arguments and skips all work
 * when a stamp of the AAR file names and of the res, assets and manifest trees matches the last
 * run. Otherwise it unpacks each AAR's jars into the class output folders, copies and rewrites
 * each main AAR's res/ under target/aar-res, and calls aapt once with the app's folders and those
 * copies to produce R sources and app.ap_. The test config and the stamp are written only after
 * aapt succeeds, so a failed run leaves the stamp unwritten. extractClasses keeps a record file
 * per destination so the next run can delete what it wrote.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven at generate-sources (java build-tools/PrepareAndroid.java key=value ...).
 * Unpacks the classes of the AARs that Maven copied to target/aars/{main,test} into
 * target/classes and target/test-classes, rewrites each AAR's res/ into a form Debian's aapt 10
 * reads, runs aapt over the app's and the libraries' resources (R sources and the resource apk)
 * and writes Robolectric's test_config.properties.
 */
public class PrepareAndroid {
    /**
     * Absolute target folder from the target= argument, and its parent, taken as the project root
     * that holds src/main.
     */
    static Path target, project;

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        // Each argument is split at its first '='. An argument without '=' makes indexOf return -1
        // and substring throw, and a repeated key keeps its last value.
        for (String a : args) opts.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        target = Paths.get(opts.get("target")).toAbsolutePath();
        project = target.getParent();
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path res = project.resolve("src/main/res"), assets = project.resolve("src/main/assets");

        List<Path> mainAars = list(target.resolve("aars/main")), testAars = list(target.resolve("aars/test"));
        // The stamp joins the sorted AAR file names with fingerprints of res, assets and the
        // manifest; e.g. main AARs a.aar and b.aar and no test AARs give "a.aar,b.aar;" followed
        // by three numbers separated by ';'.
        String stamp = Stream.of(mainAars, testAars).flatMap(List::stream).map(p -> p.getFileName().toString())
                .collect(Collectors.joining(",")) + ";" + lastModified(res) + ";" + lastModified(assets)
                + ";" + lastModified(manifest);
        Path stampFile = target.resolve("android-prepared.stamp");
        // Skips only when the stamp matches and both outputs still exist, so a deleted
        // classes/androidx or app.ap_ forces a full run even with unchanged inputs.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(target.resolve("classes/androidx")) && Files.exists(target.resolve("app.ap_"))) {
            System.out.println("Android resources and AAR classes are up to date");
            return;
        }

        // Main and test AARs have separate record files, so each run deletes only what it earlier
        // wrote into that folder.
        extractClasses(mainAars, target.resolve("classes"), target.resolve("aar-classes-main.txt"));
        extractClasses(testAars, target.resolve("test-classes"), target.resolve("aar-classes-test.txt"));

        Path aarRes = target.resolve("aar-res");
        // aar-res is rebuilt from scratch, so resources of an AAR that is no longer listed do not
        // reach aapt.
        deleteTree(aarRes);
        // -f overwrites existing output and -m makes package folders under the -J folder;
        // --auto-add-overlay lets resources that appear only in later -S folders be added.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString()));
        if (Files.isDirectory(res)) command.addAll(List.of("-S", res.toString()));
        // A TreeSet keeps the package list sorted and free of duplicates, so the --extra-packages
        // argument is the same on every run over the same AARs.
        Set<String> extraPackages = new TreeSet<>();
        for (Path aar : mainAars) {
            // The AAR's file name without .aar names its folder; e.g. core-1.0.aar is copied to
            // aar-res/core-1.0/res.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = aarRes.resolve(name);
            String pkg = null;
            boolean hasR = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    if (e.getName().equals("AndroidManifest.xml")) {
                        // The package comes from the first package="..." attribute in the manifest
                        // text; a manifest without one leaves pkg null, and the AAR then gets no R
                        // class.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                        if (m.find()) pkg = m.group(1);
                    } else if (e.getName().equals("R.txt")) {
                        // An empty or blank R.txt means the AAR declares no resources, so no R
                        // class is asked for its package.
                        hasR = !read(zip, e).isBlank();
                    } else if (e.getName().startsWith("res/") && keepFolder(e.getName().split("/")[1])) {
                        Path out = dir.resolve(e.getName());
                        Files.createDirectories(out.getParent());
                        // aar-res was deleted above and each AAR has its own folder, so no earlier
                        // run's file is in the way of this copy, which does not replace existing
                        // files.
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                    }
                }
            }
            // The package written below as android_custom_package is excluded, and a package is
            // added only when the AAR has both resources and a package name.
            if (hasR && pkg != null && !pkg.equals("com.norrovex.pushups")) extraPackages.add(pkg);
            // An AAR whose res/ held nothing that keepFolder kept has no res folder here and adds
            // no -S.
            if (Files.isDirectory(dir.resolve("res"))) {
                // The copies are rewritten before their folder is handed to aapt.
                rewriteResources(dir.resolve("res"));
                command.addAll(List.of("-S", dir.resolve("res").toString()));
            }
        }
        if (Files.isDirectory(assets)) command.addAll(List.of("-A", assets.toString()));
        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -I is the framework jar from framework=; -J is the R source folder, cleared above so
        // packages from earlier runs vanish; -F is the resource apk that the test config points
        // at. A missing framework= argument puts null into List.of, which throws.
        command.addAll(List.of("-I", opts.get("framework"), "-J", rDir.toString(),
                "-F", target.resolve("app.ap_").toString()));
        // Packages are joined with ':'; e.g. androidx.a and androidx.b give androidx.a:androidx.b.
        if (!extraPackages.isEmpty()) command.addAll(List.of("--extra-packages", String.join(":", extraPackages)));
        // inheritIO shows aapt's output in the build log. A nonzero exit stops the step before the
        // config and the stamp are written.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The manifest and apk paths are absolute, because target was made absolute in main.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + target.resolve("app.ap_") + "\n"
                + "android_custom_package=com.norrovex.pushups\n");
        // Written last, so the next run skips work only after every step above has finished.
        Files.writeString(stampFile, stamp);
    }

    /** Unzips classes.jar and libs/*.jar of each AAR into dest, first removing what the last run put there. */
    static void extractClasses(List<Path> aars, Path dest, Path record) throws IOException {
        // Files listed by the previous run are deleted first, so classes of an AAR that was
        // removed do not linger. Emptied folders are left in place.
        if (Files.exists(record)) {
            for (String f : Files.readAllLines(record)) Files.deleteIfExists(dest.resolve(f));
        }
        List<String> written = new ArrayList<>();
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Only classes.jar and jars under libs/ are unpacked; res/ and the other
                    // entries are handled in main.
                    if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
                    // The inner jar is read as a stream straight out of the AAR, without being
                    // written to disk.
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // Each jar's manifest is skipped, so the jars do not overwrite one
                            // another's manifest in dest.
                            if (c.isDirectory() || c.getName().startsWith("META-INF/MANIFEST")) continue;
                            Path out = dest.resolve(c.getName());
                            Files.createDirectories(out.getParent());
                            // Copies only to the end of the current inner entry. REPLACE_EXISTING
                            // lets a later AAR, in the sorted list order, overwrite a same-named
                            // class from an earlier one.
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                            // Names are recorded even when repeated; deleteIfExists in the next
                            // run simply finds a repeat already gone.
                            written.add(c.getName());
                        }
                    }
                }
            }
        }
        Files.createDirectories(record.getParent());
        // An empty aars list still writes an empty record, so the following run has nothing to
        // delete.
        Files.write(record, written);
    }

    /** aapt 10 reads no resource folder of an API level above the framework's (29). */
    static boolean keepFolder(String folder) {
        // The -vN qualifier must end the folder name. E.g. drawable-v21 is kept (21 ≤ 29) and
        // values-v31 is dropped; layout or values-night, which have no -v, are kept.
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(folder);
        return !m.find() || Integer.parseInt(m.group(1)) <= 29;
    }

    /** Rewrites an AAR's resources, built for aapt2, into what aapt 10 accepts. */
    static void rewriteResources(Path res) throws IOException {
        // Ids declared in values files and ids created with @+id in other files are collected
        // separately; ids that are only created end up in a generated values file.
        Set<String> declaredIds = new TreeSet<>(), usedIds = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Only .xml files are read; images and other files stay as copied.
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Matches both the <id name=...> form and the <item type="id" name=...> form that the
        // rewrite produces.
        Pattern idItem = Pattern.compile("<(?:id|item type=\"id\") name=\"([^\"]+)\"");
        // Takes the name after @+id/, made of letters, digits, '_' and '.'.
        Pattern plusId = Pattern.compile("@\\+id/([\\w.]+)");
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            // A file counts as a values file by its parent folder, so values-night or values-v21
            // are rewritten too.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // In order: <id name="x"/> and <id name="x"></id> become <item type="id"
                // name="x"/>; format is removed from android: attrs on either side of name; a
                // dimen ending in % becomes a fraction item, e.g. <dimen name="w">50%</dimen>
                // gives <item name="w" type="dimen" format="fraction">50%</item>.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                        .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                                "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                Matcher m = idItem.matcher(text);
                while (m.find()) declaredIds.add(m.group(1));
                // Values files are written back even when no pattern matched.
                Files.writeString(f, text, StandardCharsets.UTF_8);
            } else {
                // Non-values files are only scanned, never changed.
                Matcher m = plusId.matcher(text);
                while (m.find()) usedIds.add(m.group(1));
            }
        }
        // What remains are ids that only @+id creates; e.g. a layout with @+id/title and no values
        // declaration of title leaves title.
        usedIds.removeAll(declaredIds);
        if (usedIds.isEmpty()) return;
        // Generated inside values/, which is created when the AAR had no values folder.
        Path ids = res.resolve("values/zz_declared_ids.xml");
        Files.createDirectories(ids.getParent());
        Files.writeString(ids, "<resources>\n" + usedIds.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n")
                .collect(Collectors.joining()) + "</resources>\n");
    }

    /**
     * Reads the whole entry as UTF-8 text; used for the manifest and R.txt entries.
     */
    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    /**
     * A missing folder counts as no AARs. Sorting keeps the stamp and the order in which AARs are
     * handled the same on every run.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    /**
     * A fingerprint, not a time: the sum of every path's modification time plus the number of
     * paths, so an edit, an added file or a removed file usually changes it. A missing path gives
     * 0.
     */
    static long lastModified(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            List<Path> all = s.collect(Collectors.toList());
            return all.stream().mapToLong(f -> f.toFile().lastModified()).sum() + all.size();
        }
    }

    /**
     * Reverse order lists children before their folder, so each folder is already empty when
     * Files.delete reaches it.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
