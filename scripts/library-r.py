#!/usr/bin/env python3
"""Writes R.java for every library package (from each AAR's R.txt) and for the stand-in packages named in
stubs/r-packages, with the ids aapt gave the app (target/R.txt)."""
import glob, os, re, sys, xml.etree.ElementTree as ET

target = sys.argv[1]
app = {}
order = []
for line in open(os.path.join(target, 'R.txt'), encoding='utf-8'):
    m = re.match(r'(int(?:\[\])?) (\w+) (\w+) (.*)', line.strip())
    if m:
        app[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
        order.append((m.group(2), m.group(3)))


def write(package, keys):
    types = {}
    for t, n in keys:
        if (t, n) in app:
            types.setdefault(t, []).append(n)
            if t == 'styleable' and n == 'ColorStateListItem_lStar':
                types[t].append('ColorStateListItem_android_lStar')
    out = ['package %s;' % package, '', 'public final class R {']
    for t in sorted(types):
        out.append('  public static final class %s {' % t)
        for n in types[t]:
            kind, value = app[(t, 'ColorStateListItem_lStar' if n == 'ColorStateListItem_android_lStar' else n)]
            if kind == 'int[]':
                out.append('    public static int[] %s = %s;' % (n, value))
            else:
                out.append('    public static int %s = %s;' % (n, value))
        out.append('  }')
    out.append('}')
    path = os.path.join(target, 'generated-sources', 'r', *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write('\n'.join(out) + '\n')


packages = {}
for rtxt in glob.glob(os.path.join(target, 'aar', '*', 'R.txt')):
    d = os.path.dirname(rtxt)
    package = ET.parse(os.path.join(d, 'AndroidManifest.xml')).getroot().get('package')
    keys = packages.setdefault(package, [])
    for line in open(rtxt, encoding='utf-8'):
        p = line.split()
        if len(p) >= 3:
            keys.append((p[1], p[2]))
if os.path.exists('stubs/r-packages'):
    for package in open('stubs/r-packages').read().split():
        packages[package] = order
for package, keys in packages.items():
    if package != 'com.gartaro.mingjiaonline_doctor':
        write(package, list(dict.fromkeys(keys)))
