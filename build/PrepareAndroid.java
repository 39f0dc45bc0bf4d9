/*
 * The step keeps its two roots, base and target, in static fields that main sets first, so every
 * other method resolves paths against them and can only run after that. unpackAars returns one
 * "package=stem" string for each main AAR that has resources, and runAapt turns that list into -S
 * folders and --extra-packages. Two empty marker files let later runs skip re-extracting AARs, and
 * aapt is skipped while the resource apk is newer than the app's res, manifest and assets and the
 * unpack stamp.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling:
 * 1. copies src/main/java to target/app-src, leaving out the files that build/not-yet-built.txt names;
 * 2. unpacks each AAR that Maven copied to target/aars: its classes into target/classes, its res/
 *    into target/aar-res (rewritten where Debian's aapt v1 rejects aapt2 forms); test-only AARs
 *    (in target/all-aars alone) go to target/test-aar-classes;
 * 3. runs aapt over src/main/res and every AAR's res/, writing R.java for the app and each AAR's
 *    package to target/generated-sources/r and the resource apk to target/resources.ap_.
 * Usage: java build/PrepareAndroid.java <basedir>
 */
public class PrepareAndroid {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        copySources();
        List<String> packages = unpackAars();
        runAapt(packages);
    }

    static void copySources() throws IOException {
        Path src = base.resolve("src/main/java"), out = target.resolve("app-src");
        Set<String> skip = new HashSet<>();
        Path list = base.resolve("build/not-yet-built.txt");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                line = line.trim();
                // Entries are paths relative to src/main/java with forward slashes, e.g.
                // com/x/Foo.kt. Lines are trimmed but not split, so trailing text after a path
                // makes it match nothing.
                if (!line.isEmpty() && !line.startsWith("#")) skip.add(line);
            }
        }
        // Wiping the output first keeps files deleted from src, or newly listed, from staying
        // behind from an earlier run.
        deleteTree(out);
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (skip.contains(rel)) continue;
                Path dest = out.resolve(rel);
                Files.createDirectories(dest.getParent());
                // Copying without REPLACE_EXISTING works only because the tree was just wiped; an
                // existing file would throw.
                Files.copy(f, dest);
            }
        }
    }

    static List<String> unpackAars() throws IOException {
        Path aars = target.resolve("aars"), all = target.resolve("all-aars");
        Path resOut = target.resolve("aar-res");
        Path stamp = target.resolve("aar-res/.done");
        List<String> packages = new ArrayList<>();
        Set<String> mainNames = new HashSet<>();
        if (Files.isDirectory(aars)) try (Stream<Path> s = Files.list(aars)) {
            s.forEach(p -> mainNames.add(p.getFileName().toString()));
        }
        // Extraction runs when either marker is missing. Both markers are written only at the end,
        // so a run that threw midway extracts everything again.
        boolean extract = !Files.exists(stamp) || !Files.exists(target.resolve("classes/.aar-classes"));
        List<Path> allAars = new ArrayList<>();
        if (Files.isDirectory(all)) try (Stream<Path> s = Files.list(all)) {
            // Sorted so AARs unpack in name order; when two jars hold the same class path, the
            // later AAR's copy wins.
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(allAars::add);
        }
        for (Path aar : allAars) {
            String name = aar.getFileName().toString();
            // Matched by file name only: an AAR counts as main when target/aars holds a file of
            // the same name. Other AARs give classes only, to test-aar-classes.
            boolean main = mainNames.contains(name);
            Path classesOut = target.resolve(main ? "classes" : "test-aar-classes");
            // Drops the four-character .aar suffix: lib-1.2.aar gives stem lib-1.2, its folder
            // under aar-res.
            String stem = name.substring(0, name.length() - 4);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                String manifest = read(zip, "AndroidManifest.xml");
                // A missing manifest is matched as an empty string, so find fails and the AAR adds
                // no package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest == null ? "" : manifest);
                boolean hasRes = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (extract && (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))) {
                        unjar(zip.getInputStream(e), classesOut);
                    } else if (main && n.startsWith("res/")) {
                        hasRes = true;
                        // hasRes is set before this check, so the package list is the same on runs
                        // that reuse resources unpacked earlier.
                        if (!extract) continue;
                        Path dest = resOut.resolve(stem).resolve(n);
                        Files.createDirectories(dest.getParent());
                        if (n.endsWith(".xml")) {
                            String xml = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                            Files.write(dest, rewrite(n, xml).getBytes("UTF-8"));
                        } else {
                            Files.copy(zip.getInputStream(e), dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
                // Only the first package attribute counts. A main AAR with res/ files but no
                // package still has them unpacked, but runAapt never passes that folder.
                if (main && hasRes && m.find()) packages.add(m.group(1) + "=" + stem);
            }
        }
        if (extract) {
            Files.createDirectories(resOut);
            Files.write(stamp, new byte[0]);
            Files.createDirectories(target.resolve("classes"));
            Files.write(target.resolve("classes/.aar-classes"), new byte[0]);
        }
        return packages;
    }

    /** aapt v1 rejects some aapt2 forms found in AAR resources. */
    static String rewrite(String name, String xml) {
        if (name.startsWith("res/values")) {
            // For example, <id name="x"/> becomes <item type="id" name="x"/>. The next two lines
            // drop format from android: attr declarations in either attribute order.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
            xml = xml.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
        } else {
            // Outside values files every "@id/ reference becomes "@+id/, so aapt creates the id
            // when no values file declares it.
            xml = xml.replaceAll("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void runAapt(List<String> packages) throws Exception {
        Path res = base.resolve("src/main/res"), manifest = base.resolve("src/main/AndroidManifest.xml");
        Path rDir = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        long newest = Math.max(newest(res), Math.max(newest(manifest), newest(base.resolve("src/main/assets"))));
        // A missing path counts as 0. The stamp is rewritten on every extraction, so newly
        // unpacked AAR resources rerun aapt.
        if (Files.exists(apk) && Files.exists(rDir) && Files.getLastModifiedTime(apk).toMillis() > newest
                && Files.getLastModifiedTime(apk).toMillis() > newest(target.resolve("aar-res/.done"))) {
            return;
        }
        // Old R files are removed so a package dropped from the list leaves no stale R.java.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk"));
        if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        StringBuilder extra = new StringBuilder();
        for (String p : packages) {
            String[] kv = p.split("=", 2);
            cmd.add("-S");
            cmd.add(target.resolve("aar-res").resolve(kv[1]).resolve("res").toString());
            // The list keeps a trailing colon, cut off before use. A package already in it is not
            // added again, though every AAR's res folder is still passed with -S. The package
            // named in the condition is never added.
            if (extra.indexOf(kv[0] + ":") < 0 && !kv[0].equals("com.dranenia")) extra.append(kv[0]).append(':');
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        if (extra.length() > 0) {
            cmd.add("--extra-packages"); cmd.add(extra.substring(0, extra.length() - 1));
        }
        cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // With inheritIO, aapt writes straight to this process's console; a non-zero exit ends the
        // step with an exception.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    static String read(ZipFile zip, String entry) throws IOException {
        ZipEntry e = zip.getEntry(entry);
        return e == null ? null : new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            // Parent directories are created on demand, so only files are written. META-INF
            // entries are dropped except .kotlin_module files.
            if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
            Path dest = out.resolve(e.getName());
            Files.createDirectories(dest.getParent());
            Files.copy(z, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts children before their parent, so each directory is already
            // empty when it is deleted.
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
