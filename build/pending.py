#!/usr/bin/env python3
"""Keeps the pom's list of files not yet in the build ("A build that grows", shared/BUILD.md).

Compiles with the list emptied, then leaves out every file that javac names in an error, and
again, until the rest compiles; writes what is left out between PENDING-BEGIN and PENDING-END;
the same for the tests (TEST-PENDING).
Run from the project's root: python3 build/pending.py [build folder]
"""
import os, re, subprocess, sys

ROOT = os.getcwd()
ROOTS = [os.path.join(ROOT, d) + "/" for d in ("src/main/java", "stubs")]
OUT = sys.argv[1] if len(sys.argv) > 1 else "/tmp/b-pending"
pom_path = os.path.join(ROOT, "pom.xml")


def write(pending, tag="PENDING", element="exclude"):
    pom = open(pom_path, encoding="utf-8").read()
    body = "".join(f"                <{element}>{p}</{element}>\n" for p in sorted(pending))
    pom = re.sub(rf"(<!-- {tag}-BEGIN -->\n).*?(\s*<!-- {tag}-END -->)",
                 lambda m: m.group(1) + body.rstrip("\n") + m.group(2), pom, flags=re.S)
    open(pom_path, "w", encoding="utf-8").write(pom)


def settle(goal, roots, tag, element):
    pending = set()
    while True:
        write(pending, tag, element)
        r = subprocess.run(["mvn", "-q", "-o", goal, f"-Dbuild.dir={OUT}"], capture_output=True, text=True)
        bad = set()
        for line in r.stdout.splitlines():
            for src in roots:
                m = re.search(r"ERROR.*?" + re.escape(src) + r"(\S+\.java):\[", line)
                if m:
                    bad.add(m.group(1))
        if r.returncode == 0:
            return pending
        if not bad - pending:
            print(r.stdout[-3000:])
            sys.exit("the build fails in a way that leaving files out does not mend")
        pending |= bad
        print(f"{goal}: left out so far: {len(pending)}", flush=True)


print("pending:", len(settle("compile", ROOTS, "PENDING", "exclude")))
print("test pending:", len(settle("test-compile", [os.path.join(ROOT, "src/test/java") + "/"],
                                  "TEST-PENDING", "testExclude")))
