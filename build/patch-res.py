#!/usr/bin/env python3
"""Rewrites AAR resources (unpacked under the given folder) into forms Debian's aapt v1 accepts.

<id name=x/> -> <item type="id" name=x/>; @macro/x inlined and <macro> dropped; format= dropped from
<attr name="android:..."> in styleables; "@id/ -> "@+id/ outside values; fraction <dimen> -> <item type="dimen">;
android:lStar -> local android_lStar attr; res dirs qualified -v30 and up deleted (framework-res is API 29).
"""
import os, re, shutil, sys

root = sys.argv[1]
for lib in sorted(os.listdir(root)):
    res = os.path.join(root, lib, 'res')
    if not os.path.isdir(res):
        continue
    for d in list(os.listdir(res)):
        m = re.search(r'-v(\d+)(-|$)', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    for d in os.listdir(res):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(res, d)):
                s = open(os.path.join(res, d, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
                    macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            if not p.endswith('.xml'):
                continue
            s = open(p, encoding='utf-8').read()
            o = s
            if d.startswith('values'):
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
                s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
                s = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', s)
                s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
                s = s.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
                s = s.replace('name="android:lStar"', 'name="android_lStar"')
            else:
                s = s.replace('"@id/', '"@+id/')
                s = s.replace('android:lStar', 'android_lStar')  # not expected outside values
            for name, body in macros.items():
                s = s.replace('@macro/' + name + '"', body + '"').replace('>@macro/' + name + '<', '>' + body + '<')
            if s != o:
                open(p, 'w', encoding='utf-8').write(s)
