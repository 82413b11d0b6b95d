#!/usr/bin/env python3
"""Rewrites the excluded-files section of README.md from the excludes in pom.xml."""
import re
pom = open('pom.xml').read()
names = re.findall(r'<exclude name="([^"]+)"/>', pom)
readme = open('README.md').read()
block = '\n'.join('- `src/main/java/%s`' % n for n in names)
readme = re.sub(r'(<!-- excluded:start -->\n).*?(<!-- excluded:end -->)', lambda m: m.group(1) + block + '\n' + m.group(2), readme, flags=re.S)
open('README.md', 'w').write(readme)
print(len(names), 'excluded')
