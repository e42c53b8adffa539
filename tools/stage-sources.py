#!/usr/bin/env python3
"""Staged compile: links every file under src/main/java into target/staged/main but those named in
the pom's <left.out> list (paths relative to src/main/java/com/renlezo, files or folders).

Usage: tools/stage-sources.py "<left.out list>"
"""
import os, shutil, sys

SRC, BASE, OUT = "src/main/java", "src/main/java/com/renlezo", "target/staged/main"
left_out = [os.path.normpath(os.path.join(BASE, p)) for p in sys.argv[1].split() if p.strip()]
shutil.rmtree(OUT, ignore_errors=True)
for root, _, files in os.walk(SRC):
    for f in files:
        path = os.path.normpath(os.path.join(root, f))
        if any(path == p or path.startswith(p + os.sep) for p in left_out):
            continue
        dest = os.path.join(OUT, os.path.relpath(path, SRC))
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(os.path.abspath(path), dest)
print(f"stage-sources: {len(left_out)} paths left out of the build")
