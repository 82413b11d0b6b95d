#!/usr/bin/env python3
"""Rewrites the excluded-files section of README.md from the excludes in pom.xml, keeping each file's reason
(the text after its name on its line)."""
import re
pom = open('pom.xml').read()
names = re.findall(r'<exclude name="([^"]+)"/>', pom)
readme = open('README.md').read()
m = re.search(r'<!-- excluded:start -->\n(.*?)<!-- excluded:end -->', readme, re.S)
reasons = dict(re.findall(r'^- `src/main/java/([^`]+)`(.*)$', m.group(1), re.M)) if m else {}
block = '\n'.join('- `src/main/java/%s`%s' % (n, reasons.get(n, '')) for n in names)
readme = re.sub(r'(<!-- excluded:start -->\n).*?(<!-- excluded:end -->)', lambda m: m.group(1) + block + '\n' + m.group(2), readme, flags=re.S)
open('README.md', 'w').write(readme)
print(len(names), 'excluded')
