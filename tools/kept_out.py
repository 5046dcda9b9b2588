#!/usr/bin/env python3
"""Which files of the kept-out list (pom.xml's compiler <excludes>) compile now.

    python3 tools/kept_out.py [--apply] [--errors] [--missing] [PREFIX ...]

Compiles the build's sources plus the kept-out files under the PREFIXes (paths under src/main/java,
e.g. com/dh/m3g/tjl; all when none is given) with javac, as the build does, dropping each file that
fails until the rest compile together. Prints the files that compile; --apply takes them off the
list. --errors prints the first round's errors; --missing counts the symbols that are not found.
"""
import os, re, subprocess, sys, tempfile, collections

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
args = sys.argv[1:]
apply_, show_errors, show_missing = '--apply' in args, '--errors' in args, '--missing' in args
prefixes = [a.rstrip('/') for a in args if not a.startswith('--')]
pom = os.path.join(root, 'pom.xml')
java = os.path.join(root, 'src/main/java')

cp_file = os.path.join(root, 'target/classpath.txt')
subprocess.run(['mvn', '-q', '-B', 'generate-sources', 'dependency:build-classpath',
                '-Dmdep.outputFile=' + cp_file, '-Dmdep.includeScope=compile'], cwd=root, check=True)
cp = os.path.join(root, 'target/classes') + ':' + open(cp_file).read().strip()  # as Maven orders it

text = open(pom).read()
excluded = re.findall(r'<exclude>([^<]+)</exclude>', text)
cands = [e for e in excluded if not prefixes or any(e == p or e.startswith(p + '/') for p in prefixes)]
excl = set(excluded)
base = []
for d, _, fs in os.walk(java):
    for f in fs:
        rel = os.path.relpath(os.path.join(d, f), java)
        if f.endswith('.java') and rel not in excl:
            base.append(os.path.join(d, f))
for extra in ('stubs', 'target/generated-sources/r'):
    for d, _, fs in os.walk(os.path.join(root, extra)):
        base += [os.path.join(d, f) for f in fs if f.endswith('.java')]

left = set(cands)
first = True
out = tempfile.mkdtemp()
while True:
    files = base + [os.path.join(java, c) for c in sorted(left)]
    with open(os.path.join(out, 'args'), 'w') as f:
        f.write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '--release', '17',
                        '-proc:none', '-implicit:none', '-d', os.path.join(out, 'classes'), '-cp', cp,
                        '@' + os.path.join(out, 'args')], capture_output=True, text=True)
    if first and (show_errors or show_missing):
        if show_errors:
            print(r.stderr)
        if show_missing:
            c = collections.Counter(re.findall(r'symbol:\s+(.+)', r.stderr))
            c.update('package ' + p for p in re.findall(r'error: package (\S+) does not exist', r.stderr))
            for s, n in c.most_common(200):
                print(f'{n:6}  {s}')
    first = False
    bad = set()
    for m in re.finditer(r'^(/\S+?\.java):\d+: error', r.stderr, re.M):
        bad.add(m.group(1))
    badc = {os.path.relpath(b, java) for b in bad if b.startswith(java + '/')} & left
    if not bad:
        break
    if not badc:
        print('The build itself does not compile:\n' + r.stderr[:5000], file=sys.stderr)
        sys.exit(1)
    left -= badc
for c in sorted(left):
    print('compiles:', c)
print(f'{len(left)} of {len(cands)} kept-out files compile now', file=sys.stderr)
if apply_ and left:
    lines = [l for l in text.split('\n') if not (l.strip().startswith('<exclude>') and
             re.sub(r'</?exclude>', '', l.strip()) in left)]
    open(pom, 'w').write('\n'.join(lines))
    print(f'took {len(left)} files off the list in pom.xml', file=sys.stderr)
