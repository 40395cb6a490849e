#!/usr/bin/env python3
"""Writes a values/public.xml that gives each resource the id that a first-commit R.java holds for it.

Usage: pin-ids.py OUT_DIR RES_DIR...   (run by the build before aapt)
The R.java files come from builds with one type order (bool=05 ... style=10); an entry whose type id
differs from it, or whose name or id an earlier file already took, is left out. Only resources that
the RES_DIRs define are pinned, since aapt refuses a public name with no resource behind it.
"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

# aapt puts attr first (0x01), so anim, animator, array and attr keep the ids aapt gives them.
TYPE_IDS = {'bool': 0x05, 'color': 0x06,
            'dimen': 0x07, 'drawable': 0x08, 'id': 0x09, 'integer': 0x0a, 'layout': 0x0b, 'menu': 0x0c,
            'mipmap': 0x0d, 'raw': 0x0e, 'string': 0x0f, 'style': 0x10, 'xml': 0x11}
VALUE_TAGS = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'declare-styleable': None}


def defined(res_dirs):
    have = {}
    for res in res_dirs:
        for d in glob.glob(os.path.join(res, '*')):
            kind = os.path.basename(d).split('-')[0]
            for f in glob.glob(os.path.join(d, '*')):
                name = os.path.basename(f).split('.')[0]
                if kind == 'values':
                    try:
                        root = ET.parse(f).getroot()
                    except ET.ParseError:
                        continue
                    for e in root.iter():
                        n = e.get('name')
                        if n is None or e is root:
                            continue
                        t = e.get('type') if e.tag == 'item' else VALUE_TAGS.get(e.tag, e.tag)
                        if t:
                            have[(t, n.replace('.', '_'))] = n
                else:
                    have[(kind, name)] = name
                    if f.endswith('.xml') and res == res_dirs[0]:  # aapt sees overlays' new ids too late
                        for m in re.finditer(r'@\+id/(\w+)', open(f, encoding='utf-8', errors='replace').read()):
                            have[('id', m.group(1))] = m.group(1)
    return have


def main():
    out, res_dirs = sys.argv[1], sys.argv[2:]
    have = defined(res_dirs)
    files = sorted(glob.glob('src/main/java/**/R.java', recursive=True))
    names, ids, lines = set(), set(), []
    for f in files:
        for m in re.finditer(r'class\s+(\w+)\s*\{(.*?)\n\s*\}', open(f, encoding='utf-8').read(), re.S):
            t = m.group(1)
            if t not in TYPE_IDS:
                continue
            for fm in re.finditer(r'(?:int\s+)?(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', m.group(2)):
                n, v = fm.group(1), int(fm.group(2), 0)
                if (v >> 16) != 0x7f00 | TYPE_IDS[t] or (t, n) in names or v in ids or (t, n) not in have:
                    continue
                names.add((t, n)); ids.add(v)
                lines.append(f'    <public type="{t}" name="{have[(t, n)]}" id="0x{v:08x}" />')
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    with open(os.path.join(out, 'values', 'public.xml'), 'w') as w:
        w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(sorted(lines)) + '\n</resources>\n')


if __name__ == '__main__':
    main()
