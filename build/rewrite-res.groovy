// Rewrites a library's res copy where aapt v1 rejects newer syntax: <id> tags, <macro> (inlined),
// format= on android: attributes inside declare-styleable,
// percentage dimens, ids used before they are declared (declared from R.txt).
{ File res, File rTxt ->
    def files = []
    res.eachFileRecurse { if (it.name.endsWith('.xml')) files << it }
    def macros = [:]
    files.findAll { it.parentFile.name.startsWith('values') }.each { f ->
        def text = f.text
        text.findAll(/<macro name="([^"]+)">([^<]*)<\/macro>/) { all, name, value -> macros[name] = value.trim() }
        def fixed = text.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
                .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
                .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                .replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
                .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
        if (fixed != text) f.text = fixed
    }
    // ids a layout uses before the layout that declares them: declared from R.txt
    if (rTxt.exists()) {
        def declared = [] as Set
        files.findAll { it.parentFile.name.startsWith('values') }.each { f ->
            f.text.findAll(/<item name="([^"]+)" type="id"/) { all, n -> declared << n }
        }
        def ids = rTxt.readLines().findAll { it.startsWith('int id ') }.collect { it.split(' ')[2] }.findAll { !(it in declared) }
        if (ids) {
            new File(res, 'values').mkdirs()
            new File(res, 'values/rtxt-ids.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
                    ids.collect { "    <item name=\"$it\" type=\"id\"/>\n" }.join() + '</resources>\n'
        }
    }
    if (macros) {
        def inline
        inline = { String v -> v.replaceAll(/@macro\/([A-Za-z0-9_]+)/) { all, n -> inline(macros[n]) } }
        files.each { f ->
            def text = f.text
            if (text.contains('@macro/')) f.text = inline(text)
        }
    }
}
