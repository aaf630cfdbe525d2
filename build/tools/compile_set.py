#!/usr/bin/env python3
"""Works out the compile set: kotlinc, then javac, over src/main/java and stubs/, dropping every file
with an error until the rest compiles; writes the dropped files to build/left-out.txt.

  build/tools/compile_set.py            recompute build/left-out.txt from all files
  build/tools/compile_set.py --check F  report the errors of the given files (paths under src/main/java
                                        or stubs/), compiled with everything not left out
Needs `mvn -q install -pl build/support-libs,build/test-libs` first; makes its own R classes with aapt.
"""
import glob, os, re, subprocess, sys, tempfile

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), "..", ".."))
SRC = os.path.join(ROOT, "src/main/java")
STUBS = os.path.join(ROOT, "stubs")
LEFT_OUT = os.path.join(ROOT, "build/left-out.txt")
AARS = os.path.join(ROOT, "build/support-libs/target/aars")
M2 = os.path.expanduser("~/.m2/repository")


def classpath():
    cached = os.path.join(AARS, "..", "app-classpath.txt")
    if not os.path.exists(cached):
        subprocess.run(["mvn", "-q", "dependency:build-classpath", "-f", ROOT + "/build/app/pom.xml",
                        "-Dmdep.includeScope=compile", "-Dmdep.outputFile=" + cached], check=True)
    return open(cached).read().strip()


def all_files():
    files = []
    for base in (SRC, STUBS):
        for d, _, names in os.walk(base):
            if base == STUBS and os.path.relpath(d, STUBS).split(os.sep)[0] == "server":
                continue
            files += [os.path.join(d, n) for n in names if n.endswith(".java") or n.endswith(".kt")]
    return sorted(files)


def rel(path):
    return os.path.relpath(path, SRC) if path.startswith(SRC + os.sep) else None


def aapt(out):
    packages = open(os.path.join(AARS, "aars.properties")).read().strip().split("=", 1)[1]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", ROOT + "/src/main/AndroidManifest.xml",
           "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", ROOT + "/src/main/res"]
    for res in sorted(glob.glob(AARS + "/*/res")):
        cmd += ["-S", res]
    os.makedirs(out)
    cmd += ["--extra-packages", "com.ms.engage:" + packages, "-J", out]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode:
        sys.exit("aapt failed:\n" + p.stderr[-5000:])
    return glob.glob(out + "/**/*.java", recursive=True)


def kotlinc(kt_files, java_files, out):
    """Compiles the Kotlin files against the Java sources; returns {file: [error lines]}."""
    kotlin = os.path.join(M2, "org/jetbrains")
    jars = ["kotlin/kotlin-compiler/2.1.0/kotlin-compiler-2.1.0.jar", "kotlin/kotlin-stdlib/2.1.0/kotlin-stdlib-2.1.0.jar",
            "kotlin/kotlin-script-runtime/2.1.0/kotlin-script-runtime-2.1.0.jar",
            "kotlin/kotlin-daemon-embeddable/2.1.0/kotlin-daemon-embeddable-2.1.0.jar",
            "intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar",
            "kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar", "annotations/13.0/annotations-13.0.jar"]
    argfile = out + ".args"
    with open(argfile, "w") as f:
        f.write("\n".join('"%s"' % p for p in kt_files + java_files))
    p = subprocess.run(["java", "-Xmx6g", "-cp", ":".join(os.path.join(kotlin, j) for j in jars),
                        "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-no-reflect",
                        "-Xnullability-annotations=@android.annotation:ignore", "-cp", classpath(), "-d", out,
                        "@" + argfile], capture_output=True, text=True)
    errors = {}
    for line in p.stderr.splitlines():
        m = re.match(r"^(.*\.kt):(\d+):\d+: error: (.*)", line)
        if m:
            errors.setdefault(os.path.abspath(m.group(1)), []).append(m.group(2) + ": " + m.group(3))
    if p.returncode and not errors:
        sys.exit(p.stderr[-5000:])
    return errors


def javac(files):
    """Returns {file: [error lines]}."""
    with tempfile.TemporaryDirectory() as out:
        r_files = aapt(os.path.join(out, "r"))
        kt_files = [f for f in files if f.endswith(".kt")]
        files = [f for f in files if not f.endswith(".kt")]
        kt_errors = kotlinc(kt_files, files + r_files, os.path.join(out, "k")) if kt_files else {}
        argfile = os.path.join(out, "args")
        with open(argfile, "w") as f:
            f.write("\n".join('"%s"' % p for p in files + r_files))
        p = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-proc:none", "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW",
                            "-J-Xmx6g", "-d", os.path.join(out, "c"), "-cp", classpath() + ":" + os.path.join(out, "k"),
                            "@" + argfile],
                           capture_output=True, text=True)
    errors = dict(kt_errors)
    last = None
    for line in p.stderr.splitlines():
        m = re.match(r"^(/.*\.java):(\d+): error: (.*)", line)
        if m:
            last = errors.setdefault(m.group(1), [])
            last.append(m.group(2) + ": " + m.group(3))
        elif last and re.match(r"^\s+(symbol|location):", line):
            last[-1] += " | " + line.strip()
    if p.returncode and not errors:
        sys.exit(p.stderr)
    return errors


def main():
    if len(sys.argv) > 2 and sys.argv[1] == "--check":
        left = set(open(LEFT_OUT).read().split()) if os.path.exists(LEFT_OUT) else set()
        wanted = {os.path.abspath(f) for f in sys.argv[2:]}
        files = [f for f in all_files() if rel(f) not in left or f in wanted]
        errors = javac(files)
        for f in sorted(wanted):
            print("%s: %s" % (f, "ok" if f not in errors else "%d errors" % len(errors[f])))
            for e in errors.get(f, [])[:40]:
                print("   " + e)
        others = [f for f in errors if f not in wanted]
        if others:
            print("errors in %d other files, e.g. %s" % (len(others), others[:5]))
        return
    if len(sys.argv) > 1:
        sys.exit(__doc__)
    files = all_files()
    dropped = []
    while True:
        errors = javac(files)
        if not errors:
            break
        bad = [f for f in errors if rel(f) is None and f not in files]
        if bad:
            sys.exit("errors outside the sources: %s" % bad[:5])
        print("pass: %d files, %d with errors" % (len(files), len(errors)), flush=True)
        dropped += [f for f in files if f in errors]
        files = [f for f in files if f not in errors]
    stub_errors = [f for f in dropped if rel(f) is None]
    if stub_errors:
        sys.exit("stubs/ files must compile: %s" % stub_errors)
    left = sorted(set(rel(f) for f in dropped))
    with open(LEFT_OUT, "w") as f:
        f.write("".join(l + "\n" for l in left))
    print("compile set: %d files; left out: %d" % (len(files), len(left)))


if __name__ == "__main__":
    main()
