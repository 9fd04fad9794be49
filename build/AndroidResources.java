import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by the POM before compiling: puts the classes of every AAR in target/aars into
 * target/classes, then has aapt compile the manifest and resources (the app's and the AARs') into
 * target/app.ap_ and R classes, of which only the R.java files go to target/generated-sources/r.
 */
public class AndroidResources {
	private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
	/**
	 * Captures the first package="..." value found anywhere in the manifest text, allowing spaces
	 * around '='.
	 */
	private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

	public static void main(String[] args) throws Exception {
		Path base = Path.of(args[0]);
		Path target = base.resolve("target");
		Path classes = Files.createDirectories(target.resolve("classes"));
		Path resDirs = target.resolve("aar-res");
		// -f overwrites outputs, -m puts R.java under package directories, and --auto-add-overlay
		// accepts resources found only in later -S dirs; the app's own -S comes first, so aapt
		// prefers its resources over the AARs'.
		List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"-M", base.resolve("src/main/AndroidManifest.xml").toString(),
				"-S", base.resolve("src/main/res").toString(), "-I", FRAMEWORK));
		// Keeps first-seen order and drops duplicates, so each package appears once in
		// --extra-packages.
		Set<String> packages = new LinkedHashSet<>();
		List<Path> aars;
		try (Stream<Path> files = Files.list(target.resolve("aars"))) {
			aars = files.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
		}
		for (Path aar : aars) {
			// For example core-1.0.aar becomes core-1.0, giving target/aar-res/core-1.0/res.
			String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
			Path res = resDirs.resolve(name).resolve("res");
			try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
				for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
					String entry = e.getName();
					if (e.isDirectory()) continue;
					if (entry.equals("classes.jar") || entry.matches("libs/[^/]+\\.jar")) {
						// The nested reader stops at the end of this entry, which leaves the AAR
						// stream ready for the next one.
						unpackJar(zip, classes);
					} else if (entry.equals("AndroidManifest.xml")) {
						Matcher m = PACKAGE.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
						if (m.find()) packages.add(m.group(1));
					} else if (entry.startsWith("res/") && !name.startsWith("support-compat-")) {
						// support-compat's attributes clash with androidx.core's; its R comes from
						// --extra-packages alone.
						Path out = res.resolve(entry.substring(4));
						Files.createDirectories(out.getParent());
						Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			// Only AARs that had res/ files get a -S, so support-compat- AARs never do.
			if (Files.isDirectory(res)) {
				aapt.add("-S");
				aapt.add(res.toString());
			}
		}
		Path staging = target.resolve("r-staging");
		Files.createDirectories(staging);
		aapt.addAll(List.of("-J", staging.toString(), "-F", target.resolve("app.ap_").toString()));
		// aapt writes an R.java for each package in the colon-separated list.
		if (!packages.isEmpty()) {
			aapt.add("--extra-packages");
			aapt.add(String.join(":", packages));
		}
		Process p = new ProcessBuilder(aapt).inheritIO().start();
		if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
		// aapt also writes a Manifest.java for a declared permission; the app has its own.
		Path generated = target.resolve("generated-sources/r");
		try (Stream<Path> files = Files.walk(staging)) {
			for (Path r : files.filter(f -> f.getFileName().toString().equals("R.java")).toList()) {
				Path out = generated.resolve(staging.relativize(r));
				Files.createDirectories(out.getParent());
				Files.copy(r, out, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Leaves the stream open, since closing it would also close the AAR reader. Names that
	 * normalize outside classes are skipped, and a later jar overwrites a class of the same name.
	 */
	private static void unpackJar(InputStream in, Path classes) throws IOException {
		ZipInputStream jar = new ZipInputStream(in);
		for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
			if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
			Path out = classes.resolve(e.getName()).normalize();
			if (!out.startsWith(classes)) continue;
			Files.createDirectories(out.getParent());
			Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
