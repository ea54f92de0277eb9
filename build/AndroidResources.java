// The Android part of the Maven build, run by exec-maven-plugin in generate-sources:
// unpacks the AARs' classes into target/classes (test-only AARs into target/test-classes),
// links the app's and the AARs' resources with Debian's aapt against framework-res.apk (API 29),
// writes and compiles the R classes and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

public class AndroidResources {
    static final int MAX_API = 29;
    static final String APP_PACKAGE = "com.beltaro.tv";
    static Path base, target;
    // Framework attributes newer than the API that aapt links against: cut before the link, put back in R.
    static final Set<String> NEW_FRAMEWORK_ATTRS = Set.of("lStar");

    /**
     * Stages run in a fixed order because each consumes the previous one's output: unpacking fills
     * libRes and libRTxt, rewriting fills definedLow and definedHigh for the placeholders, the
     * link produces R.txt and the resource APK, and the R classes and the Robolectric config are
     * built from those.
     */
    public static void main(String[] args) throws Exception {
        // args[0] is the project directory and args[1] the framework APK path handed to aapt's -I.
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String framework = args[1];
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        // Sorted AAR file names; a test AAR that also appears under main is skipped, so its
        // classes go only into target/classes. Test AARs get a null work directory, so their
        // resources and R.txt are never collected.
        Set<String> mainAars = list(target.resolve("aars/main"));
        List<Path> libRes = new ArrayList<>();
        Map<String, Path> libRTxt = new TreeMap<>();
        Path work = target.resolve("android");
        for (String aar : mainAars) unpack(target.resolve("aars/main/" + aar), classes, work, libRes, libRTxt);
        for (String aar : list(target.resolve("aars/test")))
            if (!mainAars.contains(aar)) unpack(target.resolve("aars/test/" + aar), testClasses, null, null, null);

        // Library resources rewritten for aapt1.
        Path fixed = work.resolve("res-fixed");
        // Output trees are cleared on each run so files from a previous run cannot leak into the
        // link; the unpacked AAR copies under work/aars are kept, and unpack only copies files
        // that are not there yet.
        deleteTree(fixed);
        Map<String, String> macros = new HashMap<>();
        // Macros are collected from every library before any file is rewritten, since a reference
        // can point into another library; when two libraries define the same macro name, the one
        // walked later wins.
        for (Path res : libRes) collectMacros(res, macros);
        // Keys are type/name with dots turned into underscores, e.g. a style Theme.Foo becomes
        // style/Theme_Foo; definedLow holds names found in folders up to MAX_API, definedHigh
        // those seen in newer folders, in first-seen order.
        Map<String, String> definedLow = new HashMap<>(), definedHigh = new LinkedHashMap<>();
        List<Path> fixedDirs = new ArrayList<>();
        for (Path res : libRes) {
            // Each library gets its own directory named after its unpacked AAR folder, e.g.
            // work/aars/foo/res is written to res-fixed/foo.
            Path out = fixed.resolve(res.getParent().getFileName().toString());
            fixedDirs.add(out);
            rewriteRes(res, out, macros, definedLow, definedHigh);
        }
        // The app's resources: res/navigation is compiled as "transition" (aapt1 has no navigation type).
        Path appRes = work.resolve("app-res");
        deleteTree(appRes);
        boolean hasNav = false;
        Path srcRes = base.resolve("src/main/res");
        if (Files.isDirectory(srcRes)) {
            try (Stream<Path> s = Files.walk(srcRes)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String rel = srcRes.relativize(p).toString();
                    if (rel.startsWith("navigation")) { rel = "transition" + rel.substring("navigation".length()); hasNav = true; }
                    Path dst = appRes.resolve(rel);
                    Files.createDirectories(dst.getParent());
                    if (p.toString().endsWith(".xml")) {
                        // Only XML files get the reference rewrite; other files are copied
                        // unchanged.
                        Files.writeString(dst, Files.readString(p).replace("@navigation/", "@transition/"));
                    } else Files.copy(p, dst);
                }
            }
        }
        // Placeholders for resources that only exist in folders newer than MAX_API, and ids referenced before defined.
        Path extra = work.resolve("res-extra");
        deleteTree(extra);
        StringBuilder ph = new StringBuilder("<resources>\n");
        // A name seen both above and at or below MAX_API needs no placeholder; the others get an
        // inert value so references to them still link.
        for (Map.Entry<String, String> e : definedHigh.entrySet()) {
            if (definedLow.containsKey(e.getKey())) continue;
            String type = e.getValue(), name = e.getKey().substring(e.getKey().indexOf('/') + 1);
            switch (type) {
                case "color": ph.append("<color name=\"").append(name).append("\">#00000000</color>\n"); break;
                case "dimen": ph.append("<dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                case "style": ph.append("<style name=\"").append(name).append("\" parent=\"\"/>\n"); break;
                case "bool": ph.append("<bool name=\"").append(name).append("\">false</bool>\n"); break;
                case "integer": ph.append("<integer name=\"").append(name).append("\">0</integer>\n"); break;
                case "string": ph.append("<string name=\"").append(name).append("\"></string>\n"); break;
                case "drawable": ph.append("<drawable name=\"").append(name).append("\">#00000000</drawable>\n"); break;
                // Any other type, e.g. layout/foo found only in layout-v31, becomes an item whose
                // value is @null.
                default: ph.append("<item type=\"").append(type).append("\" name=\"").append(name).append("\">@null</item>\n");
            }
        }
        // The pattern does not match @+id/, so only plain references are collected; the sorted set
        // declares each id once, however many files use it.
        Set<String> ids = new TreeSet<>();
        List<Path> allRes = new ArrayList<>(fixedDirs);
        allRes.add(appRes);
        Pattern idRef = Pattern.compile("@id/([A-Za-z0-9_.]+)");
        for (Path r : allRes) {
            if (!Files.isDirectory(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path p : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = idRef.matcher(Files.readString(p));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        for (String id : ids) ph.append("<item type=\"id\" name=\"").append(id).append("\"/>\n");
        ph.append("</resources>\n");
        Files.createDirectories(extra.resolve("values"));
        Files.writeString(extra.resolve("values/extra.xml"), ph.toString());

        // Link.
        Path gen = work.resolve("gen");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = work.resolve("resources.ap_");
        // -m creates the package directories under -J, --output-text-symbols writes R.txt into
        // gen, and -f lets aapt overwrite an existing resources.ap_.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework, "-F", apk.toString(),
                "-J", gen.toString(), "--output-text-symbols", gen.toString()));
        // aapt gives the first -S directory precedence over later ones, so the app's resources
        // override the libraries', and the placeholder directory, passed last, only fills names
        // nothing else defines.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path d : fixedDirs) if (Files.isDirectory(d)) { cmd.add("-S"); cmd.add(d.toString()); }
        cmd.add("-S"); cmd.add(extra.toString());
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit aborts the build before any R class is written.
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed");
        String rTxt = Files.readString(gen.resolve("R.txt"));
        if (hasNav) {
            // Matching with the surrounding spaces touches the type column, e.g. int transition
            // graph 0x7f0f0000 becomes int navigation graph 0x7f0f0000.
            rTxt = rTxt.replace(" transition ", " navigation ");
            // The compiled table is patched too, so the APK handed to Robolectric shows the
            // navigation type as well.
            renameTypeInApk(apk, "transition", "navigation");
        }
        Files.writeString(gen.resolve("R.txt"), rTxt);

        // R classes: the app's, then each library's from its own R.txt with the linked values.
        RTable table = RTable.parse(rTxt);
        for (Path lib : libRTxt.values()) table.restoreFrameworkAttrs(RTable.parse(Files.readString(lib)));
        Path rSrc = work.resolve("r-src");
        deleteTree(rSrc);
        List<File> sources = new ArrayList<>();
        // The app's R has final constants and every symbol; each library R has non-final fields
        // for only the symbols its own R.txt lists, but with the linked values.
        sources.add(table.write(rSrc, APP_PACKAGE, null, true));
        for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
            // A library whose package equals the app's is skipped, since writing it would replace
            // the app's R.java with a filtered one.
            if (e.getKey().equals(APP_PACKAGE)) continue;
            sources.add(table.write(rSrc, e.getKey(), RTable.parse(Files.readString(e.getValue())), false));
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // The R classes go into target/classes next to the unpacked AAR classes; a compile
            // error aborts the build.
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "-nowarn", "--release", "17"), null,
                    fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("R classes did not compile");
        }
        // Robolectric's view of the app.
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // The assets directory is created, empty unless something else fills it, so the path
        // written into the config exists.
        Files.createDirectories(work.resolve("assets"));
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_merged_assets=" + work.resolve("assets") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static Set<String> list(Path dir) throws IOException {
        // A missing directory yields an empty set; otherwise only names ending in .aar, sorted so
        // unpacking follows the same order on every run.
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    // Classes of an AAR into classesDir; its res/ and R.txt into work/aars/<name>.
    static void unpack(Path aar, Path classesDir, Path work, List<Path> libRes, Map<String, Path> libRTxt) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        // The stamp marks an AAR whose classes are already extracted into this classes directory,
        // so main and test extraction are tracked apart.
        Path stamp = classesDir.resolve("META-INF/aars/" + name);
        Path dir = work == null ? null : work.resolve("aars/" + name);
        // When not fresh, the jars are skipped, but resources are still checked and the manifest
        // is read again, so libRes and libRTxt are rebuilt on every run.
        boolean fresh = !Files.exists(stamp);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            String pkg = null;
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                // classes.jar and any jar under libs/ are read as nested zips; a later entry
                // overwrites an earlier one with the same path.
                if (fresh && (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().endsWith("module-info.class")) continue;
                            Path out = classesDir.resolve(c.getName());
                            Files.createDirectories(out.getParent());
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (dir != null && (n.startsWith("res/") || n.equals("R.txt")) && !e.isDirectory()) {
                    Path out = dir.resolve(n);
                    // Existing copies are kept, so the extracted res/ and R.txt persist between
                    // runs and are not copied again.
                    if (!Files.exists(out)) {
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out);
                    }
                } else if (n.equals("AndroidManifest.xml")) {
                    // The manifest text is scanned for its package attribute; without one, pkg
                    // stays null and the library gets no R class.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) pkg = m.group(1);
                }
            }
            if (dir != null) {
                if (Files.isDirectory(dir.resolve("res"))) libRes.add(dir.resolve("res"));
                // A missing or empty R.txt registers nothing.
                if (pkg != null && Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0) {
                    // Several AARs may share a package: merge their symbol lists.
                    Path prev = libRTxt.get(pkg);
                    // E.g. AARs a and b both declaring package x: a's R.txt is registered, then b
                    // writes R.merged.txt holding a's symbols followed by its own and replaces the
                    // entry; a third would append to that merged file.
                    if (prev == null) libRTxt.put(pkg, dir.resolve("R.txt"));
                    else {
                        Path merged = dir.resolve("R.merged.txt");
                        Files.writeString(merged, Files.readString(prev) + Files.readString(dir.resolve("R.txt")));
                        libRTxt.put(pkg, merged);
                    }
                }
            }
        }
        // The stamp is written only after the whole AAR was read, so an exception during
        // extraction leaves it absent and the next run extracts again.
        Files.createDirectories(stamp.getParent());
        if (fresh) Files.writeString(stamp, "");
    }

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        // DOTALL lets a macro body span lines; the body is trimmed, and a later definition with
        // the same name replaces an earlier one.
        Pattern p = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files whose parent folder is a values folder, such as values or values-v21,
            // are scanned.
            for (Path f : s.filter(x -> x.getParent().getFileName().toString().startsWith("values") && x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = p.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static int apiOf(String folder) {
        // E.g. values-v31 gives 31 and drawable-hdpi gives 0, so a folder without a version
        // qualifier always counts as linkable.
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(folder);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    static boolean isLocale(String folder) {
        String[] q = folder.split("-");
        // The second dash-separated part decides: values-fr and values-b+sr+Latn are locales,
        // while values-v21, drawable-hdpi and values-car are not.
        return q.length > 1 && (q[1].matches("[a-z]{2,3}") && !q[1].matches("port|land|car|ldrtl|ldltr|night|notnight|round|watch|desk|television|appliance|vrheadset|small|normal|large|xlarge|long|notlong|hdpi|mdpi|ldpi|xhdpi|xxhdpi|nodpi|tvdpi|anydpi") || q[1].startsWith("b+"));
    }

    static void rewriteRes(Path res, Path out, Map<String, String> macros, Map<String, String> low, Map<String, String> high) throws IOException {
        // Matches a tag, an optional type attribute placed right before name, and the name, e.g.
        // <item type="id" name="x"/> or <string name="app">.
        Pattern named = Pattern.compile("<(\\w+)\\s+(?:type=\"(\\w+)\"\\s+)?name=\"([^\"]+)\"");
        try (DirectoryStream<Path> folders = Files.newDirectoryStream(res)) {
            for (Path folder : folders) {
                String fn = folder.getFileName().toString();
                // Locale folders are neither recorded nor copied.
                if (isLocale(fn)) continue;
                // Folders above MAX_API are only recorded in high, never copied, so aapt never
                // sees them and the placeholders stand in for names they alone define.
                boolean tooNew = apiOf(fn) > MAX_API;
                // The resource type is the folder name up to its first dash, e.g. drawable for
                // drawable-hdpi.
                String type = fn.split("-")[0];
                try (DirectoryStream<Path> files = Files.newDirectoryStream(folder)) {
                    for (Path f : files) {
                        String file = f.getFileName().toString();
                        if (type.equals("values")) {
                            String text = Files.readString(f);
                            Matcher m = named.matcher(text);
                            while (m.find()) {
                                // An item with a type attribute counts under that type, e.g. <item
                                // type="dimen" name="gap"> gives dimen/gap; otherwise the tag name
                                // is the type.
                                String t = m.group(1).equals("item") && m.group(2) != null ? m.group(2) : m.group(1);
                                // Attribute declarations, their enum and flag values, macros and
                                // public entries get no record and so no placeholder.
                                if (t.equals("declare-styleable") || t.equals("attr") || t.equals("enum") || t.equals("flag") || t.equals("macro") || t.equals("public")) continue;
                                // All array variants share the type array.
                                if (t.equals("integer-array") || t.equals("string-array") || t.equals("array")) t = "array";
                                if (t.equals("plurals")) t = "plurals";
                                (tooNew ? high : low).putIfAbsent(t + "/" + m.group(3).replace('.', '_'), t);
                            }
                            if (tooNew) continue;
                            write(out.resolve(fn).resolve(file), fixValues(text, macros));
                        } else {
                            // The resource name is the file name cut at its first dot, e.g.
                            // ic_play.9.png gives ic_play.
                            String rname = file.replaceAll("\\..*$", "");
                            (tooNew ? high : low).putIfAbsent(type + "/" + rname, type);
                            if (tooNew) continue;
                            // XML files get the attribute and macro fixes; other files are copied
                            // byte for byte.
                            if (file.endsWith(".xml")) write(out.resolve(fn).resolve(file), fixXml(Files.readString(f), macros));
                            else { Files.createDirectories(out.resolve(fn)); Files.copy(f, out.resolve(fn).resolve(file), StandardCopyOption.REPLACE_EXISTING); }
                        }
                    }
                }
            }
        }
    }

    static void write(Path p, String text) throws IOException {
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
    }

    static String fixXml(String text, Map<String, String> macros) {
        // Each android: assignment of an attr in NEW_FRAMEWORK_ATTRS is removed with the
        // whitespace before it, since the framework aapt links against lacks it.
        for (String a : NEW_FRAMEWORK_ATTRS) text = text.replaceAll("\\s+android:" + a + "=\"[^\"]*\"", "");
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = m.group(0);
            // Macros can refer to macros, so up to ten hops are followed, e.g. with a = @macro/b
            // and b = @color/red, @macro/a becomes @color/red; an unknown name becomes @null, and
            // substring(7) drops the @macro/ prefix.
            for (int i = 0; i < 10 && v.startsWith("@macro/"); i++) v = macros.getOrDefault(v.substring(7), "@null");
            // quoteReplacement keeps any $ or backslash in a value literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String fixValues(String text, Map<String, String> macros) {
        // Macro definitions are removed since aapt has no macro type; their references are
        // resolved from the collected map instead.
        text = text.replaceAll("<macro name=\"[^\"]+\">.*?</macro>", "");
        // Both the self-closing and the empty <id> forms become <item type="id">.
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // A dimen whose value ends in %, e.g. <dimen name="w">50%</dimen>, becomes <item
        // type="dimen" name="w" format="fraction">50%</item>.
        text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        // Redeclared android: attrs lose their format, whichever attribute comes first, since the
        // framework already defines it.
        text = text.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        text = text.replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
        for (String a : NEW_FRAMEWORK_ATTRS) {
            // Declarations and style items for the cut framework attrs are dropped too; fixXml
            // then removes remaining attribute uses and resolves macros.
            text = text.replaceAll("<attr name=\"android:" + a + "\"\\s*/>", "");
            text = text.replaceAll("<item name=\"android:" + a + "\">[^<]*</item>", "");
        }
        return fixXml(text, macros);
    }

    // Renames a resource type in the type string pool of resources.arsc (same length, UTF-8 or UTF-16).
    static void renameTypeInApk(Path apk, String from, String to) throws IOException {
        // The APK is copied entry by entry into a sibling file, which then replaces it.
        Path tmp = apk.resolveSibling("resources.tmp");
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                if (e.getName().equals("resources.arsc")) {
                    // Both encodings are tried since a string pool stores either; the names must
                    // have equal byte length, as transition and navigation do with 10 characters,
                    // so no pool offset moves.
                    data = replace(data, from.getBytes(StandardCharsets.UTF_16LE), to.getBytes(StandardCharsets.UTF_16LE));
                    data = replace(data, from.getBytes(StandardCharsets.UTF_8), to.getBytes(StandardCharsets.UTF_8));
                }
                ZipEntry ne = new ZipEntry(e.getName());
                // ZipOutputStream needs size and CRC before a STORED entry is written; other
                // entries take the stream's default compression.
                if (e.getMethod() == ZipEntry.STORED) {
                    ne.setMethod(ZipEntry.STORED);
                    ne.setSize(data.length);
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setCrc(crc.getValue());
                }
                out.putNextEntry(ne);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    // Replaces the type name only where it stands as a whole pool string (its length prefix just before it).
    static byte[] replace(byte[] data, byte[] from, byte[] to) {
        outer:
        for (int i = 2; i + from.length <= data.length; i++) {
            for (int j = 0; j < from.length; j++) if (data[i + j] != from[j]) continue outer;
            // A zero second byte marks the UTF-16LE form of an ASCII name.
            boolean utf16 = from.length == 2 * to.length / 2 && from.length > 1 && from[1] == 0;
            // A UTF-16 string's character count sits in the two bytes before it, read here by its
            // low byte; for UTF-8 the byte before holds the encoded length. For transition both
            // must be 10, so a match at the start of a longer string such as transition_fade stays
            // unchanged.
            int len = utf16 ? (data[i - 2] & 0xff) : (data[i - 1] & 0xff);
            if (len == (utf16 ? from.length / 2 : from.length)) System.arraycopy(to, 0, data, i, to.length);
        }
        // The array is patched in place and returned.
        return data;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty when
            // deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    // Symbols of an R.txt: "int type name value" and "int[] styleable name { ... }".
    static class RTable {
        /**
         * Type to symbol name to value, kept as the text from R.txt, e.g. 0x7f040001.
         */
        final Map<String, Map<String, String>> ints = new TreeMap<>();
        /**
         * Styleable name to its attr ids in array order.
         */
        final Map<String, List<Integer>> arrays = new TreeMap<>();
        /**
         * Styleable name to child attr name to that attr's id, not its index, so the index can be
         * recomputed after reordering.
         */
        final Map<String, Map<String, Integer>> children = new TreeMap<>();

        static RTable parse(String text) {
            RTable t = new RTable();
            String current = null;
            for (String line : text.split("\n")) {
                // Splitting into at most four parts keeps an array body such as { 0x0101009b,
                // 0x7f040001 } whole in w[3]; shorter lines are ignored.
                String[] w = line.trim().split("\\s+", 4);
                if (w.length < 4) continue;
                if (w[0].equals("int[]")) {
                    // Child index lines follow their int[] line, so current remembers the last
                    // array seen.
                    current = w[2];
                    List<Integer> ids = new ArrayList<>();
                    for (String v : w[3].replaceAll("[{}]", " ").trim().split("[,\\s]+")) if (!v.isEmpty()) ids.add(Integer.decode(v));
                    t.arrays.put(current, ids);
                    t.children.put(current, new LinkedHashMap<>());
                } else if (w[1].equals("styleable") && current != null && w[2].startsWith(current + "_")) {
                    int idx = Integer.decode(w[3]);
                    List<Integer> ids = t.arrays.get(current);
                    // E.g. after int[] styleable Foo { 0x0101009b, 0x7f040001 }, the line int
                    // styleable Foo_bar 1 records bar with id 0x7f040001; an index past the end
                    // records 0.
                    t.children.get(current).put(w[2].substring(current.length() + 1), idx < ids.size() ? ids.get(idx) : 0);
                } else if (!w[1].equals("styleable")) {
                    // Everything else lands under its type; for a repeated name, as in a merged
                    // R.txt, the last value wins.
                    t.ints.computeIfAbsent(w[1], k -> new TreeMap<>()).put(w[2], w[3]);
                }
            }
            return t;
        }

        // Framework attrs that the link left out come back into the styleables, sorted by id as aapt does.
        void restoreFrameworkAttrs(RTable lib) {
            for (Map.Entry<String, Map<String, Integer>> s : lib.children.entrySet()) {
                Map<String, Integer> mine = children.get(s.getKey());
                // Only styleables present in the linked table are touched.
                if (mine == null) continue;
                boolean changed = false;
                for (Map.Entry<String, Integer> c : s.getValue().entrySet()) {
                    // A child such as android_lStar returns when its name after android_ is in
                    // NEW_FRAMEWORK_ATTRS and the linked table lacks it; framework attr ids are
                    // fixed by the platform, so the library's id holds here.
                    if (!mine.containsKey(c.getKey()) && c.getKey().startsWith("android_") && NEW_FRAMEWORK_ATTRS.contains(c.getKey().substring(8))) {
                        mine.put(c.getKey(), c.getValue());
                        changed = true;
                    }
                }
                if (changed) {
                    List<Map.Entry<String, Integer>> sorted = new ArrayList<>(mine.entrySet());
                    // Ids are compared unsigned, e.g. 0x0101009b before 0x7f040001; the rebuilt
                    // array then follows the sorted children.
                    sorted.sort(Comparator.comparingLong(e -> e.getValue() & 0xffffffffL));
                    mine.clear();
                    List<Integer> ids = new ArrayList<>();
                    for (Map.Entry<String, Integer> e : sorted) { mine.put(e.getKey(), e.getValue()); ids.add(e.getValue()); }
                    arrays.put(s.getKey(), ids);
                }
            }
        }

        // Writes pkg.R with the values of this table, for the symbols of filter (all when null).
        File write(Path root, String pkg, RTable filter, boolean constants) throws IOException {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            // constants gives static final fields; without it the fields are plain static.
            String mod = constants ? "public static final " : "public static ";
            Set<String> types = new TreeSet<>(ints.keySet());
            // styleable is always visited, since styleables live in arrays and not in ints.
            types.add("styleable");
            for (String type : types) {
                StringBuilder body = new StringBuilder();
                if (type.equals("styleable")) {
                    for (Map.Entry<String, List<Integer>> a : arrays.entrySet()) {
                        // With a filter, only arrays the filter's table also has are written.
                        if (filter != null && !filter.arrays.containsKey(a.getKey())) continue;
                        body.append(mod).append("int[] ").append(a.getKey()).append(" = {")
                                .append(a.getValue().stream().map(v -> String.format("0x%08x", v)).collect(Collectors.joining(","))).append("};\n");
                        // A child's index is the position of its id in the array, e.g. id
                        // 0x7f040001 in { 0x0101009b, 0x7f040001 } gives 1.
                        for (Map.Entry<String, Integer> c : children.get(a.getKey()).entrySet())
                            body.append(mod).append("int ").append(a.getKey()).append('_').append(c.getKey()).append(" = ")
                                    .append(a.getValue().indexOf(c.getValue())).append(";\n");
                    }
                } else {
                    for (Map.Entry<String, String> e : ints.get(type).entrySet()) {
                        // A symbol is kept only when the filter has the same type and name.
                        if (filter != null && !(filter.ints.containsKey(type) && filter.ints.get(type).containsKey(e.getKey()))) continue;
                        body.append(mod).append("int ").append(e.getKey()).append(" = ").append(e.getValue()).append(";\n");
                    }
                }
                // Types with no kept symbols produce no nested class.
                if (body.length() > 0) sb.append("public static final class ").append(type).append(" {\n").append(body).append("}\n");
            }
            sb.append("}\n");
            // The file goes to root/<package path>/R.java and is returned for compilation.
            Path f = root.resolve(pkg.replace('.', '/')).resolve("R.java");
            AndroidResources.write(f, sb.toString());
            return f.toFile();
        }
    }
}
