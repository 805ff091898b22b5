# Stand-in for the app's web service, the SMS gateway and the weather service, for local runs and tests.
import base64, http.server, json, mimetypes, os, re, shutil, signal, ssl, struct, subprocess, sys, tempfile, threading, zlib
from urllib.parse import parse_qs, unquote, urlsplit
from xml.sax.saxutils import escape, quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
TRUST = os.path.normpath(os.environ.get('STUB_TRUSTSTORE') or os.path.join(HERE, '..', 'target', 'stub-truststore.jks'))
TLS = os.path.join(tempfile.gettempdir(), 'chana-stub-tls')
BASE = 'http://app-host.example'
WORK = tempfile.mkdtemp(prefix='chana-stub-')
LOCK = threading.RLock()

with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as fh:
    D = {k: [dict(zip(v[0], r)) for r in v[1:]] for k, v in json.load(fh).items() if k != 'about'}
KEPT = {'expert_queries': [], 'media': [], 'feedback': [], 'sellers': D['sellers'], 'products': D['products']}
SMS, FILES = {}, {}
LISTS = {'fetch_home_page': ('home', None), 'fetch_content_category': ('category', 'content_title_id'),
         'fetch_content_sub_category': ('subcat', 'content_category_id'),
         'fetch_content': ('content', 'content_sub_category_id'), 'fetch_announcement': ('news', None),
         'fetch_faq': ('faq', None), 'fetch_contact_us': ('contact', None), 'fetch_legal_disclaimer': ('terms', None),
         'fetch_gallery': ('gallery', None), 'fetch_publication': ('pubs', None), 'fetch_advisory': ('advisory', None),
         'fetch_state': ('states', None), 'fetch_city': ('districts', 'state_id'), 'fetchcrops': ('crops', None),
         'cat': ('cats', 'crop_id'), 'subcat': ('subcats', 'crop_id')}


def png(w=64, h=64, rgb=(76, 175, 80)):
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    rows = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


PNG = png()
PDF = (b'%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n'
       b'3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n')


def tr(v, i):
    if isinstance(v, list) and len(v) == 2 and all(isinstance(x, str) for x in v):
        return v[i]
    return {k: tr(x, i) for k, x in v.items()} if isinstance(v, dict) else v


def keep(kind, row):
    with LOCK:
        row = {'id': str(len(KEPT[kind]) + 1), **row}
        KEPT[kind].append(row)
        return row


def save(folder, name, data, ctype):
    with LOCK:
        fname = '%d_%s' % (len(FILES) + 1, re.sub(r'[^\w.-]', '_', os.path.basename(name)) or 'file')
        path = os.path.join(WORK, folder)
        os.makedirs(path, exist_ok=True)
        path = os.path.join(path, fname)
        with open(path, 'wb') as out:
            out.write(data)
        FILES[(folder, fname)] = (path, ctype)
        return fname


def digits(s):
    return re.sub(r'\D', '', s)[-10:]


def multipart(raw, ct):
    b = b'--' + re.search(r'boundary="?([^";]+)', ct)[1].encode()
    nl = b'\r\n' if b'\r\n\r\n' in raw else b'\n'
    parts = {}
    for chunk in raw.split(b)[1:-1]:
        head, _, body = chunk[len(nl):].partition(nl * 2)
        h = head.decode('utf-8', 'replace')
        name, fn, ctp = (re.search(p, h) for p in (r'[; ]name="([^"]*)"', r'filename="([^"]*)"', r'(?im)^content-type:\s*(\S+)'))
        if name:
            parts[name[1]] = (body[:-len(nl)] if body.endswith(nl) else body, fn and fn[1], ctp and ctp[1])
    return parts


def seller(sid):
    return next((s for s in KEPT['sellers'] if s['id'] == sid), {})


def product(p):
    s = seller(p['seller_id'])
    return {'code': 'success', 'id': p['id'], 'name': s.get('name', ''), 'mobile': s.get('mobile', ''),
            'address': s.get('address', ''), 'state': s.get('state', ''),
            **{k: p[k] for k in ('cat', 'scat', 'variety', 'quantity', 'price', 'desc', 'image')}}


def service(lang, name, q, f, raw, ct):
    i = 1 if lang == 'hindi' else 0
    T = lambda t: [tr(r, i) for r in D[t]]
    if name in LISTS:
        t, k = LISTS[name]
        return [r for r in T(t) if k is None or k not in q or r[k] == q[k]]
    if name == 'cvisfilter':
        return [v for v in T('varieties') if all(v['values'].get(c) == s for c, s in f.items())]
    if name == 'fetch_cvis_full_details':
        cats = {c['category_id']: c['category_name'] for c in T('cats')}
        vals = {s['subcategory_id']: s['subcategory_name'] for s in T('subcats')}
        v = next((v for v in T('varieties') if f.get('variety') in (v['variety_id'], v['variety_name'])), None)
        return [{'categoryName': cats[c], 'characteristicName': vals[s]} for c, s in v['values'].items()] if v else []
    if name == 'save_expert_query':
        if not all(f.get(k) for k in ('e_name', 'e_mobile', 'e_query')):
            return {'status': 'failed'}
        row = keep('expert_queries', {k: f.get(k, '') for k in ('e_name', 'e_email', 'e_mobile', 'e_query', 'content_title_id')})
        return {'status': 'success', 'maxid': row['id']}
    if name == 'save_feedback':
        if not all(f.get(k) for k in ('f_name', 'f_mobile', 'f_message')):
            return {'status': 'failed'}
        keep('feedback', {k: f.get(k, '') for k in ('f_name', 'f_email', 'f_mobile', 'f_message')})
        return {'status': 'success'}
    if name == 'save_mediafile_query':
        P = multipart(raw, ct) if 'multipart/' in ct else {}
        data, fn, ctp = P.get('mediafile_name', (b'', None, None))
        kind = ctp if ctp and ctp.split('/')[0] in ('image', 'audio') else mimetypes.guess_type(fn or '')[0] or ''
        if not fn or kind.split('/')[0] not in ('image', 'audio'):
            return 'Invalid file', 'text/plain; charset=utf-8'
        fname = save('media', fn, data, kind)
        row = {k: P[k][0].decode('utf-8', 'replace') for k in ('type', 'content_title_id', 'regis_id', 'mediafile_name_value') if k in P}
        keep('media', {**row, 'file': fname, 'content_type': kind, 'size': len(data),
                       'url': '%s/apk/app_eng/uploads/media/%s' % (BASE, fname)})
        return 'File uploaded successfully', 'text/plain; charset=utf-8'
    if name == 'sregistration':
        with LOCK:
            mob = f.get('u_mobile', '')
            if not mob or any(s['mobile'] == mob for s in KEPT['sellers']):
                return [{'code': 'reg_failed'}]
            keep('sellers', {'name': f.get('u_name', ''), 'mobile': mob, 'address': f.get('u_add', ''),
                             'state': f.get('u_state', ''), 'password': f.get('u_pass', '')})
        return [{'code': 'reg_success'}]
    if name == 'slogin':
        s = next((s for s in KEPT['sellers'] if f.get('password') and s['mobile'] == f.get('mobile') and s['password'] == f['password']), None)
        return [{'code': 'login_success', 'id': s['id'], 'name': s['name']}] if s else [{'code': 'login_failed'}]
    if name == 'uploadproduct':
        try:
            img = base64.b64decode(f.get('image', '').replace(' ', '+'))
        except ValueError:
            img = b''
        if not img or not seller(f.get('id')):
            return [{'code': 'failed'}]
        fname = save('product', 'product.png', img, 'image/png')
        keep('products', {'seller_id': f['id'], 'cat': f.get('cat', ''), 'scat': f.get('subcat', ''),
                          **{k: f.get(k, '') for k in ('variety', 'quantity', 'price', 'desc')},
                          'image': '%s/apk/app_eng/uploads/product/%s' % (BASE, fname)})
        return [{'code': 'success'}]
    if name in ('buypro', 'buypro1'):
        c, st = f.get('category', ''), f.get('state', '')
        return [product(p) for p in KEPT['products'] if (not c or p['cat'] == c) and (not st or seller(p['seller_id']).get('state') == st)]
    return 'not found', 'text/plain', 404


def weather(yql):
    m = re.search(r'text\s*=\s*"([^"]*)"', yql)
    if m:
        body = ''.join('<place><woeid>%s</woeid><name>%s</name><country>%s</country></place>' % (p['woeid'], escape(p['name']), escape(p['country']))
                       for p in D['places'] if m[1].lower() in p['name'].lower())
    else:
        m = re.search(r'woeid\s*=\s*(\d+)', yql)
        body = ''.join('<channel><location city=%s country=%s/><item><condition temp=%s text=%s/></item></channel>'
                       % (quoteattr(p['name']), quoteattr(p['country']), quoteattr(p['temp']), quoteattr(p['text']))
                       for p in D['places'] if m and p['woeid'] == m[1])
    return '<query><results>%s</results></query>' % body, 'text/xml; charset=utf-8'


def route(p, q, f, raw, ct):
    m = re.match(r'/apk/webservices/(\w+)/(\w+)\.php$', p)
    if m:
        return service(m[1], m[2], q, f, raw, ct)
    m = re.match(r'/apk/app_\w+/uploads/(\w+)/(.+)$', p)
    if m:
        hit = FILES.get((m[1], m[2]))
        if hit:
            with open(hit[0], 'rb') as fh:
                return fh.read(), hit[1]
        return (PDF, 'application/pdf') if m[1] == 'literature' else (PNG, 'image/png')
    m = re.match(r'/stub/(\w+)$', p)
    if m and m[1] in KEPT:
        return KEPT[m[1]]
    if p == '/submitsms.jsp':
        msg, mob = f.get('message', ''), digits(f.get('mobile', ''))
        if not msg or not mob:
            return 'failed,missing message or mobile', 'text/plain'
        with LOCK:
            SMS.setdefault(mob, []).append(msg)
            return 'sent,%d' % sum(map(len, SMS.values())), 'text/plain'
    if p == '/last':
        sent = SMS.get(digits(q.get('mobile', '')))
        return (sent[-1], 'text/plain; charset=utf-8') if sent else ('', 'text/plain', 404)
    if p == '/v1/public/yql':
        return weather(q.get('q', ''))
    return 'not found', 'text/plain', 404


class Handler(http.server.BaseHTTPRequestHandler):
    timeout = 60

    def setup(self):
        if isinstance(self.request, ssl.SSLSocket):
            self.request.settimeout(self.timeout)
            self.request.do_handshake()
        super().setup()

    def parse_request(self):
        # Percent-encodes raw UTF-8 in the request line, which a real web server reads as it is;
        # http.server would split the line on bytes such as 0x85 and 0xA0.
        self.raw_requestline = re.sub(rb'[\x80-\xff]', lambda m: b'%%%02X' % m.group()[0], self.raw_requestline)
        return super().parse_request()

    def log_message(self, *a):
        pass

    def do_GET(self):
        self.answer(b'')

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get('Content-Length') or 0)))

    def answer(self, raw):
        u = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        f, ct = dict(q), self.headers.get('Content-Type', '')
        if raw and 'multipart/' not in ct:
            f.update({k: v[-1] for k, v in parse_qs(raw.decode('utf-8', 'replace'), keep_blank_values=True).items()})
        try:
            r = route(unquote(u.path), q, f, raw, ct)
        except Exception as e:
            print('stub error %s: %r' % (u.path, e), file=sys.stderr, flush=True)
            r = 'error: %s' % e, 'text/plain', 500
        body, ctype, code = (r + (200,))[:3] if isinstance(r, tuple) else (json.dumps(r), 'application/json; charset=utf-8', 200)
        body = body if isinstance(body, bytes) else body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.send_header('Connection', 'close')
        self.end_headers()
        self.wfile.write(body)


class Server(http.server.ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, address):
        pass


def tls():
    key, crt = os.path.join(TLS, 'key.pem'), os.path.join(TLS, 'cert.pem')
    if not (os.path.exists(key) and os.path.exists(crt)):
        os.makedirs(TLS, exist_ok=True)
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'ec', '-pkeyopt', 'ec_paramgen_curve:prime256v1', '-nodes',
                        '-keyout', key, '-out', crt, '-days', '3650', '-subj', '/CN=query.yahooapis.com',
                        '-addext', 'subjectAltName=DNS:query.yahooapis.com'], check=True, capture_output=True)
    os.makedirs(os.path.dirname(TRUST), exist_ok=True)
    tmp = TRUST + '.tmp'
    if os.path.exists(tmp):
        os.remove(tmp)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'stub', '-file', crt, '-keystore', tmp,
                    '-storepass', 'changeit', '-storetype', 'JKS'], check=True, capture_output=True)
    os.replace(tmp, TRUST)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(crt, key)
    return ctx


def main():
    try:
        ctx = tls()
        web, sec = Server(('127.0.0.1', 80), Handler), Server(('127.0.0.1', 443), Handler)
        sec.socket = ctx.wrap_socket(sec.socket, server_side=True, do_handshake_on_connect=False)
        for s in (web, sec):
            threading.Thread(target=s.serve_forever, daemon=True).start()
        signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
        print('ready', flush=True)
        while True:
            signal.pause()
    except KeyboardInterrupt:
        pass
    finally:
        shutil.rmtree(WORK, ignore_errors=True)

if __name__ == '__main__':
    main()
