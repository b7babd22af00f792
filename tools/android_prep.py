#!/usr/bin/env python3
"""Android build steps Maven can't do. usage: android_prep.py TARGET_DIR SRC_MAIN_DIR APP_PACKAGE
1. unpack each target/aar-files/*.aar (copied there by maven-dependency-plugin) to target/aars/<name>/, and
   its classes.jar + libs/*.jar into target/classes (so they're on every compile/test classpath);
2. patch AAR res/ written for aapt2 so Debian's aapt v1 + its API-29 framework-res.apk accept it;
3. aapt: R.java for the app and every library package -> target/generated-sources/r, resource apk
   -> target/aapt/resources.ap_, plus com/android/tools/test_config.properties for Robolectric."""
import sys, os, re, glob, shutil, zipfile, subprocess, io
T, M, APP = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2]), sys.argv[3]
FW = '/usr/share/android-framework-res/framework-res.apk'
FW_API = 29
AARS, CLASSES, OUT = f'{T}/aars', f'{T}/classes', f'{T}/aapt'
shutil.rmtree(AARS, ignore_errors=True)
for d in (AARS, CLASSES, OUT, f'{T}/generated-sources/r', f'{T}/test-classes/com/android/tools', f'{OUT}/assets'):
    os.makedirs(d, exist_ok=True)

def extract_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as j:
        for n in j.namelist():
            if n.endswith('/') or n == 'META-INF/MANIFEST.MF' or n.startswith('META-INF/versions/'): continue
            p = os.path.join(CLASSES, n); os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, 'wb') as f: f.write(j.read(n))

libs = []  # (package, res dir or None)
for aar in sorted(glob.glob(f'{T}/aar-files/*.aar')):
    d = os.path.join(AARS, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                extract_jar(z.read(n))
            elif n.startswith('res/') or n in ('AndroidManifest.xml', 'R.txt'):
                if not n.endswith('/'): z.extract(n, d)
    man = open(f'{d}/AndroidManifest.xml', encoding='utf-8').read()
    pkg = re.search(r'package="([^"]+)"', man).group(1)
    has_res = os.path.isdir(f'{d}/res') and any(os.scandir(f'{d}/res'))
    if has_res or (os.path.exists(f'{d}/R.txt') and os.path.getsize(f'{d}/R.txt') > 0):
        libs.append((pkg, f'{d}/res' if has_res else None))

# --- 2. patch AAR resources for aapt v1 ---
dump = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout
fw = {}  # type -> names known to the framework
for t, n in re.findall(r'spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+)', dump):
    fw.setdefault(t, set()).add(n)
fw_attr = fw.get('attr', set())
res_dirs = [r for _, r in libs if r]
for r in res_dirs:  # qualifier -vNN newer than the framework: drop the folder
    for sub in os.listdir(r):
        m = re.search(r'-v(\d+)$', sub)
        if m and int(m.group(1)) > FW_API: shutil.rmtree(os.path.join(r, sub))
files = [f for r in res_dirs for f in glob.glob(f'{r}/**/*.xml', recursive=True)]
mre = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
macros = {}
for f in files:
    if '/values' in f:
        for m in mre.finditer(open(f, encoding='utf-8').read()): macros[m.group(1)] = m.group(2).strip()
bad = lambda n: n not in fw_attr
for f in files:
    s = o = open(f, encoding='utf-8').read()
    s = mre.sub('', s)                                                            # aapt2-only <macro>
    s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
    s = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', s)  # short <id> tag
    s = re.sub(r'<attr\s+format="[^"]*"\s+name="android:', '<attr name="android:', s)       # redefined fw attr
    s = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
    # styleable entry for a framework attr newer than framework-res: keep the R.styleable field/index under the same
    # name via a local attr "android_X" (R.styleable.Foo_android_X), which no XML ever sets
    s = re.sub(r'<attr\s+name="android:([^"]+)"\s*/>', lambda m: f'<attr name="android_{m.group(1)}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>' if bad(m.group(1)) else m.group(0), s)
    s = re.sub(r'<item\s+name="android:([^"]+)"[^>]*?(/>|>.*?</item>)\s*', lambda m: '' if bad(m.group(1)) else m.group(0), s, flags=re.S)
    s = re.sub(r'\s+android:([A-Za-z0-9_]+)="[^"]*"', lambda m: '' if bad(m.group(1)) else m.group(0), s)
    s = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
    if '/values' not in f: s = s.replace('"@id/', '"@+id/')                      # forward id references
    if s != o: open(f, 'w', encoding='utf-8').write(s)

# --- 3. aapt ---
# aapt v1 knows no `navigation` resource type: the app's res/ is staged with its navigation graphs as
# xml resources (@navigation/x -> @xml/x; NavInflater reads any XML resource), and R.navigation is
# added to the app's R below with the same ids.
APP_RES = f'{OUT}/app-res'
shutil.rmtree(APP_RES, ignore_errors=True)
shutil.copytree(f'{M}/res', APP_RES)
if os.path.isdir(f'{APP_RES}/navigation'):
    os.makedirs(f'{APP_RES}/xml', exist_ok=True)
    for f in glob.glob(f'{APP_RES}/navigation/*.xml'): shutil.move(f, f'{APP_RES}/xml/')
    os.rmdir(f'{APP_RES}/navigation')
for f in glob.glob(f'{APP_RES}/**/*.xml', recursive=True):
    s = open(f, encoding='utf-8').read()
    if '@navigation/' in s: open(f, 'w', encoding='utf-8').write(s.replace('@navigation/', '@xml/'))
order = sorted(libs, key=lambda l: (not l[0].startswith('com.google.android.material'), l[0]))
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', f'{M}/AndroidManifest.xml', '-S', APP_RES]
for _, r in order:
    if r: cmd += ['-S', r]
cmd += ['-I', FW, '--extra-packages', ':'.join(sorted({p for p, _ in libs})),
        '-J', f'{T}/generated-sources/r', '-F', f'{OUT}/resources.ap_', '--min-sdk-version', '21', '--target-sdk-version', '35']
if os.path.isdir(f'{M}/assets'): cmd += ['-A', f'{M}/assets']
r = subprocess.run(cmd)
if r.returncode: sys.exit('aapt failed')
shutil.copy(f'{M}/AndroidManifest.xml', f'{OUT}/AndroidManifest.xml')
if os.path.isdir(f'{M}/res/navigation'):
    rj = f'{T}/generated-sources/r/{APP.replace(".", "/")}/R.java'
    r_src = open(rj).read()
    xml = re.search(r'public static final class xml \{(.*?)\n    \}', r_src, re.S)
    navs = {os.path.basename(f)[:-4] for f in glob.glob(f'{M}/res/navigation/*.xml')}
    fields = [l for l in xml.group(1).splitlines() if re.search(r'int (\w+)=', l) and re.search(r'int (\w+)=', l).group(1) in navs]
    r_src = r_src.replace(xml.group(0), xml.group(0) + '\n    public static final class navigation {\n' + '\n'.join(fields) + '\n    }', 1)
    open(rj, 'w').write(r_src)
# report R fields a library's R.txt expects but aapt did not generate (would be NoSuchFieldError at run time)
missing = []
for d in sorted(glob.glob(f'{AARS}/*')):
    if not os.path.exists(f'{d}/R.txt'): continue
    pkg = re.search(r'package="([^"]+)"', open(f'{d}/AndroidManifest.xml').read()).group(1)
    rj = f'{T}/generated-sources/r/{pkg.replace(".", "/")}/R.java'
    have = set(re.findall(r'int(?:\[\])?\s+(\w+)\s*=', open(rj).read())) if os.path.exists(rj) else set()
    for line in open(f'{d}/R.txt'):
        p = line.split()
        if len(p) >= 3 and p[2] not in have: missing.append(f'{os.path.basename(d)}: {p[1]}.{p[2]}')
open(f'{OUT}/missing-r-fields.txt', 'w').write('\n'.join(missing) + '\n')
print(f'android_prep: {len(missing)} R.txt fields not generated (see {OUT}/missing-r-fields.txt)')
with open(f'{T}/test-classes/com/android/tools/test_config.properties', 'w') as f:
    f.write(f'android_resource_apk={OUT}/resources.ap_\nandroid_merged_manifest={OUT}/AndroidManifest.xml\n'
            f'android_merged_assets={M}/assets\nandroid_custom_package={APP}\n')
