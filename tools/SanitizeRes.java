import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Rewrites res/ folders written for aapt2 (AARs of 2023+ and app code) so that Debian's aapt (v1,
 * Android 10) with framework-res.apk of API 29 accepts them.  Run with the single-file launcher:
 *   java tools/SanitizeRes.java FRAMEWORK_ATTRS.txt OUT_DIR IN_RES_1 [IN_RES_2 ...]
 * Each IN_RES_n is copied to OUT_DIR/n with these changes:
 *  - <macro name="m">v</macro> (aapt2 only) removed, every @macro/m replaced by v;
 *  - <id name="x"/> (aapt2 shorthand) becomes <item type="id" name="x"/>;
 *  - duplicate <attr> children of one <declare-styleable> dropped;
 *  - references to framework attributes newer than API 29 (android:lStar ...) dropped: in
 *    declare-styleable, in style items and as XML attributes of layouts, drawables, colors...;
 *  - inline <aapt:attr> resources are moved out into generated files (res/<type>/<name>_aapt_N.xml);
 *  - navigation/ graphs (a type aapt v1 lacks) go to xml/, @navigation/ becomes @xml/ (R.navigation
 *    is added as an alias by android-prepare.sh, from navigation-graphs.txt).
 * Files that need no change are copied byte for byte.
 */
public class SanitizeRes {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static Set<String> fwAttrs;
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Set<String> placeholders = new TreeSet<>();
    static final Set<String> aliases = new TreeSet<>();
    static final Set<String> navigationGraphs = new TreeSet<>();
    static int changedFiles = 0, droppedAttrs = 0, macros = 0, inlined = 0;

    public static void main(String[] args) throws Exception {
        fwAttrs = new HashSet<>(Files.readAllLines(Paths.get(args[0])));
        Path out = Paths.get(args[1]);
        for (int i = 2; i < args.length; i++) {
            Path in = Paths.get(args[i]);
            Path dst = out.resolve(Integer.toString(i - 1));
            placeholders.clear();
            sanitize(in, dst);
            if (!placeholders.isEmpty()) {                               // declare the stand-in attrs once per res dir
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
                for (String x : placeholders)
                    sb.append("  <attr name=\"fwcompat_").append(x).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
                Files.createDirectories(dst.resolve("values"));
                Files.writeString(dst.resolve("values").resolve("fwcompat_attrs.xml"), sb.append("</resources>\n").toString());
            }
        }
        Files.write(out.resolve("fwcompat-aliases.txt"), aliases);
        Files.write(out.resolve("navigation-graphs.txt"), navigationGraphs);
        System.out.printf("SanitizeRes: %d res dirs, %d files rewritten (%d framework attrs > API 29 dropped, %d macros, %d inline aapt:attr)%n",
                args.length - 2, changedFiles, droppedAttrs, macros, inlined);
        if (!skippedFolders.isEmpty()) System.out.println("SanitizeRes: skipped folders for API > 29: " + skippedFolders);
    }

    static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder();
    }

    static void sanitize(Path in, Path dst) throws Exception {
        List<Path> files = new ArrayList<>();
        try (var s = Files.walk(in)) { s.filter(Files::isRegularFile).forEach(files::add); }
        // pass 1: macros of this res dir (values*/*.xml)
        Map<String, String> macroValues = new HashMap<>();
        DocumentBuilder db = builder();
        for (Path f : files) {
            if (!f.toString().endsWith(".xml") || !in.relativize(f).toString().startsWith("values")) continue;
            String text = Files.readString(f, StandardCharsets.UTF_8);
            if (!text.contains("<macro")) continue;
            Document d = db.parse(f.toFile());
            NodeList l = d.getElementsByTagName("macro");
            for (int i = 0; i < l.getLength(); i++) {
                Element e = (Element) l.item(i);
                macroValues.put(e.getAttribute("name"), e.getTextContent().trim());
            }
        }
        for (Path f : files) {
            Path rel = in.relativize(f);
            if (newerThanFramework(rel.getName(0).toString())) { skippedFolders.add(rel.getName(0).toString()); continue; }
            if (rel.getName(0).toString().equals("navigation")) {         // aapt v1 knows no navigation type: xml/ + R alias
                rel = Paths.get("xml").resolve(rel.subpath(1, rel.getNameCount()));
                navigationGraphs.add(rel.getFileName().toString().replaceFirst("\\.xml$", ""));
            }
            Path target = dst.resolve(rel.toString());
            Files.createDirectories(target.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING); continue; }
            String text = Files.readString(f, StandardCharsets.UTF_8);
            boolean values = rel.getName(0).toString().startsWith("values");
            boolean navRefs = text.contains("@navigation/");
            if (navRefs) { text = text.replace("@navigation/", "@xml/"); changedFiles++; }
            if (!needsWork(text, values)) {
                if (navRefs) Files.writeString(target, text, StandardCharsets.UTF_8);
                else Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            Document d = db.parse(new org.xml.sax.InputSource(new StringReader(text)));
            boolean changed = values ? fixValues(d, macroValues) : fixXml(d, dst, rel, macroValues);
            if (!changed) { Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING); continue; }
            write(d, target);
            changedFiles++;
        }
    }

    static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)(-|$)");
    static final Set<String> skippedFolders = new TreeSet<>();
    /** res/values-v31, drawable-v33 ...: they reference framework resources that API 29's framework-res lacks. */
    static boolean newerThanFramework(String folder) {
        Matcher m = API_QUALIFIER.matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    static boolean needsWork(String t, boolean values) {
        if (t.contains("@macro/") || t.contains("<macro") || t.contains("aapt:attr") || t.contains(AAPT_NS)) return true;
        if (values) return t.contains("<id ") || t.contains("%</dimen>") || t.contains("declare-styleable") || t.contains("\"android:");
        return t.contains("android:") || t.contains("\"@id/");
    }

    static String resolveMacros(String v, Map<String, String> m) {
        for (int guard = 0; guard < 8 && v.contains("@macro/"); guard++) {
            Matcher mt = MACRO_REF.matcher(v);
            StringBuilder sb = new StringBuilder();
            while (mt.find()) mt.appendReplacement(sb, Matcher.quoteReplacement(m.getOrDefault(mt.group(1), "@null")));
            mt.appendTail(sb);
            v = sb.toString();
        }
        return v;
    }

    static boolean fixText(Node n, Map<String, String> m) {
        boolean ch = false;
        if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().contains("@macro/")) {
            n.setNodeValue(resolveMacros(n.getNodeValue(), m)); macros++; ch = true;
        }
        if (n instanceof Element) {
            NamedNodeMap as = n.getAttributes();
            for (int i = 0; i < as.getLength(); i++) {
                Attr a = (Attr) as.item(i);
                if (a.getValue().contains("@macro/")) { a.setValue(resolveMacros(a.getValue(), m)); macros++; ch = true; }
            }
        }
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) ch |= fixText(c, m);
        return ch;
    }

    static boolean unknownFw(String name) {
        return name.startsWith("android:") && !fwAttrs.contains(name.substring(8));
    }

    static boolean fixValues(Document d, Map<String, String> m) {
        boolean ch = fixText(d.getDocumentElement(), m);
        Element root = d.getDocumentElement();
        List<Node> kids = new ArrayList<>();
        for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling()) kids.add(c);
        for (Node c : kids) {
            if (!(c instanceof Element)) continue;
            Element e = (Element) c;
            switch (e.getTagName()) {
                case "macro": root.removeChild(e); ch = true; break;
                case "dimen":                                         // <dimen>30%</dimen>: aapt v1 wants <item type="dimen">
                    if (e.getTextContent().trim().endsWith("%")) {
                        Element item = d.createElement("item");
                        item.setAttribute("type", "dimen");
                        item.setAttribute("name", e.getAttribute("name"));
                        item.setTextContent(e.getTextContent().trim());
                        root.replaceChild(item, e); ch = true;
                    }
                    break;
                case "id": {
                    Element item = d.createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", e.getAttribute("name"));
                    root.replaceChild(item, e); ch = true; break;
                }
                case "declare-styleable": {
                    Set<String> seen = new HashSet<>();
                    List<Element> attrs = children(e, "attr");
                    for (Element a : attrs) {
                        String n = a.getAttribute("name");
                        if (!seen.add(n)) { e.removeChild(a); ch = true; continue; }
                        if (unknownFw(n)) {                               // android:lStar ... (API > 29)
                            String x = n.substring(8);                    // keep the slot under a local name; the
                            a.setAttribute("name", "fwcompat_" + x);      // script aliases R.styleable.S_android_x to it
                            while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                            a.removeAttribute("format");
                            placeholders.add(x);
                            aliases.add(e.getAttribute("name") + " " + x);
                            ch = true; droppedAttrs++; continue;
                        }
                        if (n.startsWith("android:") && (a.hasAttribute("format") || a.hasChildNodes())) {
                            a.removeAttribute("format");                 // re-declaring a framework attr: aapt v1 refuses
                            while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                            ch = true;
                        }
                    }
                    break;
                }
                case "attr":
                    if (unknownFw(e.getAttribute("name"))) { root.removeChild(e); ch = true; droppedAttrs++; }
                    break;
                case "style":
                    for (Element it : children(e, "item"))
                        if (unknownFw(it.getAttribute("name"))) { e.removeChild(it); ch = true; droppedAttrs++; }
                    break;
                default:
            }
        }
        return ch;
    }

    static List<Element> children(Element e, String tag) {
        List<Element> r = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element && ((Element) c).getTagName().equals(tag)) r.add((Element) c);
        return r;
    }

    static boolean fixXml(Document d, Path dst, Path rel, Map<String, String> m) throws Exception {
        boolean ch = fixText(d.getDocumentElement(), m);
        ch |= dropAttrs(d.getDocumentElement());
        ch |= inlineAapt(d, d.getDocumentElement(), dst, rel, m, new int[]{0});
        return ch;
    }

    static boolean dropAttrs(Element e) {
        boolean ch = false;
        NamedNodeMap as = e.getAttributes();
        List<Attr> drop = new ArrayList<>();
        for (int i = 0; i < as.getLength(); i++) {
            Attr a = (Attr) as.item(i);
            if (a.getValue().startsWith("@id/")) { a.setValue("@+id/" + a.getValue().substring(4)); ch = true; } // forward refs
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !fwAttrs.contains(a.getLocalName())) drop.add(a);
        }
        for (Attr a : drop) { e.removeAttributeNode(a); droppedAttrs++; ch = true; }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) ch |= dropAttrs((Element) c);
        return ch;
    }

    /** <aapt:attr name="android:drawable"><vector .../></aapt:attr> -> res/drawable/<file>_aapt_N.xml + attribute ref. */
    static boolean inlineAapt(Document d, Element e, Path dst, Path rel, Map<String, String> m, int[] counter) throws Exception {
        boolean ch = false;
        List<Node> kids = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) kids.add(c);
        for (Node c : kids) {
            if (!(c instanceof Element)) continue;
            Element k = (Element) c;
            if (AAPT_NS.equals(k.getNamespaceURI()) && "attr".equals(k.getLocalName())) {
                Element content = null;
                for (Node x = k.getFirstChild(); x != null; x = x.getNextSibling()) if (x instanceof Element) { content = (Element) x; break; }
                String attr = k.getAttribute("name");
                e.removeChild(k);
                ch = true;
                if (content == null) continue;
                inlineAapt(d, content, dst, rel, m, counter);
                String folder = rel.getName(0).toString();
                String type = folder.contains("-") ? folder.substring(0, folder.indexOf('-')) : folder;
                if (content.getTagName().equals("vector") || content.getTagName().equals("animated-vector")
                        || content.getTagName().endsWith("Gradient") || content.getTagName().equals("gradient")) type = "drawable";
                if (content.getTagName().equals("objectAnimator") || content.getTagName().equals("set")
                        || content.getTagName().equals("animator") || content.getTagName().equals("propertyValuesHolder")) type = "animator";
                String base = rel.getFileName().toString().replace(".xml", "");
                String name = base + "_aapt_" + (counter[0]++);
                Document nd = builder().newDocument();
                Element copy = (Element) nd.importNode(content, true);
                if (copy.getAttributeNodeNS("http://www.w3.org/2000/xmlns/", "android") == null)
                    copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
                nd.appendChild(copy);
                dropAttrs(copy);
                Path out = dst.resolve(type).resolve(name + ".xml");
                Files.createDirectories(out.getParent());
                write(nd, out);
                inlined++;
                String ns = attr.startsWith("android:") ? ANDROID_NS : null;
                String local = attr.contains(":") ? attr.substring(attr.indexOf(':') + 1) : attr;
                if (ns != null) e.setAttributeNS(ns, "android:" + local, "@" + type + "/" + name);
                else e.setAttribute(local, "@" + type + "/" + name);
            } else {
                ch |= inlineAapt(d, k, dst, rel, m, counter);
            }
        }
        return ch;
    }

    static void write(Document d, Path target) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        try (OutputStream os = Files.newOutputStream(target)) { t.transform(new DOMSource(d), new StreamResult(os)); }
    }
}
