// Build step run by Maven (exec-maven-plugin, generate-sources): does the Android part of the build
// that Maven can't. Unpacks each AAR that the pom names (target/aars.txt, in pom order) and puts its
// classes.jar and libs/*.jar into target/classes, merges the AARs' manifests into the app's, and runs
// Debian's aapt once: R for the app and every library package, and the resource APK that Robolectric reads.
// Usage: java build-tools/AndroidBuild.java <target dir> <framework-res.apk>

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Each AAR's classes and libs jars are copied into target/classes, its manifest entries are merged
 * into the app manifest, and its res and assets are passed to the single aapt call, all in pom
 * order.
 */
public class AndroidBuild {
    /**
     * The Android namespace is used to read android:name, both for the merge keys and for
     * qualifying component class names.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Attributes in the tools namespace are removed from every library element before it is
     * merged.
     */
    static final String TOOLS = "http://schemas.android.com/tools";

    public static void main(String[] args) throws Exception {
        // The path is made absolute so the startsWith check in unzip compares paths in the same
        // form; its parent is the project directory that holds src/main.
        Path target = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        Path base = target.getParent();
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        Files.createDirectories(target.resolve("tmp")); // java.io.tmpdir of the tests (surefire argLine)

        List<Path> aarDirs = new ArrayList<>();
        // The list is split on the platform path separator; trim drops a trailing newline, and
        // blank entries are skipped, so an empty file yields no AARs.
        for (String aar : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            if (aar.isBlank()) continue;
            Path file = Paths.get(aar);
            // The directory is named after the file without ".aar", so "foo-1.2.aar" unpacks to
            // target/aars/foo-1.2; two AARs with the same file name share one directory.
            Path dir = target.resolve("aars").resolve(file.getFileName().toString().replaceAll("\\.aar$", ""));
            Path done = dir.resolve(".unpacked");
            // Both markers must exist to skip the unpack, so emptying target/classes while
            // target/aars stays still copies the jars again.
            if (!Files.exists(done) || !Files.exists(classes.resolve(".aar-" + dir.getFileName()))) {
                unzip(file, dir, n -> true);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                        libs.forEach(jars::add);
                    }
                }
                // Jars are extracted with REPLACE_EXISTING, so a class present in several jars
                // ends up as the copy from the last jar written; libs jars follow the directory
                // stream's order.
                for (Path jar : jars) {
                    // module-info.class files, META-INF signature files and jar manifests are not
                    // copied into target/classes.
                    unzip(jar, classes, n -> !n.endsWith("module-info.class") && !(n.startsWith("META-INF/")
                            && (n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith(".DSA") || n.endsWith("MANIFEST.MF"))));
                }
                // The markers are written only after every jar has been extracted, so an
                // interrupted run repeats the whole unpack.
                Files.writeString(done, "");
                Files.writeString(classes.resolve(".aar-" + dir.getFileName()), "");
            }
            // Every AAR is listed, including ones unpacked by an earlier run, because the resource
            // and manifest steps below need all of them.
            aarDirs.add(dir);
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for getAttributeNS and getNamespaceURI to see the
        // android and tools namespaces.
        dbf.setNamespaceAware(true);
        Document app = dbf.newDocumentBuilder().parse(base.resolve("src/main/AndroidManifest.xml").toFile());
        Element appRoot = app.getDocumentElement();
        String appPackage = appRoot.getAttribute("package");
        Element application = (Element) appRoot.getElementsByTagName("application").item(0);
        // Keys have the form tag + ":" + android:name, e.g. "activity:a.b.Main". An element with
        // no android:name gets the key "tag:", so there is one such key per tag.
        Set<String> names = new HashSet<>();
        for (Element e : children(appRoot)) names.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID, "name"));
        for (Element e : children(application)) names.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID, "name"));

        List<String> extraPackages = new ArrayList<>();
        // The app's res is the first -S directory, ahead of every library's, and
        // --auto-add-overlay lets the later directories add resources the app does not define.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", target.resolve("AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        List<String> assets = new ArrayList<>();
        // Assets are gathered apart from the other arguments because the -A options are appended
        // only after the manifest merge loop.
        if (Files.isDirectory(base.resolve("src/main/assets"))) assets.add(base.resolve("src/main/assets").toString());
        for (Path dir : aarDirs) {
            if (Files.isDirectory(dir.resolve("res"))) aapt.addAll(List.of("-S", dir.resolve("res").toString()));
            if (Files.isDirectory(dir.resolve("assets"))) assets.add(dir.resolve("assets").toString());
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(manifest)) continue;
            Element lib = dbf.newDocumentBuilder().parse(manifest.toFile()).getDocumentElement();
            String pkg = lib.getAttribute("package");
            Path rTxt = dir.resolve("R.txt");
            // A library gets its own R only if its R.txt is non-empty and its package is neither
            // the app's nor already listed.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0 && !pkg.equals(appPackage) && !extraPackages.contains(pkg)) {
                extraPackages.add(pkg);
            }
            for (Element e : children(lib)) {
                // The application element is passed as the insertion point, so merged permissions
                // land before it; top-level elements other than uses-permission and application
                // are not merged.
                if (e.getTagName().equals("uses-permission")) merge(app, appRoot, e, pkg, appPackage, names, application);
                if (!e.getTagName().equals("application")) continue;
                // Components and meta-data from a library's application element are appended after
                // the app's own.
                for (Element c : children(e)) merge(app, application, c, pkg, appPackage, names, null);
            }
        }
        var transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // The merged manifest must be written before aapt runs, because -M points at this file.
        transformer.transform(new DOMSource(app), new StreamResult(target.resolve("AndroidManifest.xml").toFile()));

        for (String a : assets) aapt.addAll(List.of("-A", a));
        // Packages are joined with colons, e.g. "a.b:c.d".
        if (!extraPackages.isEmpty()) aapt.addAll(List.of("--extra-packages", String.join(":", extraPackages)));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's output to the build's console.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        // A non-zero exit fails the build and reports the full command line.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", aapt));
    }

    /** Adds a library's manifest element unless one of the same kind and name is already there (the app's own wins). */
    static void merge(Document app, Element parent, Element e, String pkg, String appPackage, Set<String> names, Element before) {
        // importNode gives a deep copy owned by the app document, so it can be inserted there
        // while the library document stays unchanged.
        Element copy = (Element) app.importNode(e, true);
        // fix runs before the key is built, so the key uses the qualified class name and the
        // substituted ${applicationId}.
        fix(copy, pkg, appPackage);
        String key = copy.getTagName() + ":" + copy.getAttributeNS(ANDROID, "name");
        if (!names.add(key)) {
            // the same component from several libraries: Firebase's ComponentDiscoveryService gathers every one's meta-data
            for (Element same : children(parent)) {
                // Only existing siblings under the same parent with an identical key receive the
                // library's meta-data.
                if (!key.equals(same.getTagName() + ":" + same.getAttributeNS(ANDROID, "name"))) continue;
                Set<String> have = new HashSet<>();
                for (Element c : children(same)) have.add(c.getTagName() + ":" + c.getAttributeNS(ANDROID, "name"));
                // Only meta-data whose name the existing element lacks is moved over. children
                // returns a snapshot list, so appendChild can move nodes out of copy during the
                // loop; copy itself is then discarded.
                for (Element c : children(copy)) if (c.getTagName().equals("meta-data") && have.add("meta-data:" + c.getAttributeNS(ANDROID, "name"))) same.appendChild(c);
            }
            return;
        }
        // With no insertion point the copy goes to the end of the parent.
        if (before != null) parent.insertBefore(copy, before); else parent.appendChild(copy);
    }

    static void fix(Element e, String pkg, String appPackage) {
        NamedNodeMap attrs = e.getAttributes();
        // The attribute map is live, so it is walked from the end; removing an attribute then does
        // not shift the indexes still to be visited.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // Both tools-namespace attributes and the xmlns:tools declaration are removed.
            if (TOOLS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) {
                e.removeAttributeNode(a);
                continue;
            }
            // ${applicationId} is replaced by the app's package in every attribute value.
            String v = a.getValue().replace("${applicationId}", appPackage);
            if (ANDROID.equals(a.getNamespaceURI()) && a.getLocalName().equals("name")
                    && Set.of("activity", "service", "receiver", "provider", "activity-alias").contains(e.getTagName())) {
                // With pkg "a.b", ".Foo" and "Foo" both become "a.b.Foo", while "x.Foo" is already
                // qualified and is left as it is.
                if (v.startsWith(".")) v = pkg + v;
                else if (!v.contains(".")) v = pkg + "." + v;
            }
            a.setValue(v);
        }
        // The element's children are fixed recursively, so nested intent filters and meta-data are
        // processed too.
        for (Element c : children(e)) fix(c, pkg, appPackage);
    }

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        // Only Element nodes are kept, skipping text and comments; the new list lets callers
        // change the DOM while they iterate.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) list.add((Element) n);
        return list;
    }

    interface Filter { boolean take(String name); }

    static void unzip(Path zip, Path to, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Directory entries are skipped; the parent directories of each file are created
                // instead.
                if (entry.isDirectory() || !filter.take(entry.getName())) continue;
                Path out = to.resolve(entry.getName()).normalize();
                // An entry whose normalized path leaves the target directory, e.g. "../x", is not
                // written.
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads the current entry's bytes from the stream and overwrites any
                // file already there.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
