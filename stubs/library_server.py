#!/usr/bin/env python3
"""Stands for the online library's server (the Lib.ru and Flibusta.net catalogue the reader's
app.storage.Library asks), on this machine, for running and testing the program.

It serves the catalogue in catalogue.json and the book files in files/ beside this file.
Start: python3 stubs/library_server.py [--host 127.0.0.1] [--port 8765] [--version "3:3.0"]
(--version, or the LIBRARY_VERSION environment variable, is the latest version "major:text" that
/version answers; an empty one makes /version answer 404, as if it could not be checked.)

Answers are UTF-8 text, one record a line, fields split by tabs; pages count from 0 and hold
`size` records (the client's page size):
  /books?source=S&q=Q&page=N&size=K   books of source S whose title holds Q (any case)
  /books?order=downloads&page=N&size=K    all books, most downloaded first
  /books?order=commented&page=N&size=K    books with comments, the latest commented first
  /author?id=A&page=N&size=K          the books of author A
      book line: id, title, subtitle, size, author id, author, author's book count, downloads,
      rating, comments, has description (1/0)
  /authors?source=S&q=Q&page=N&size=K authors with a book in S whose name holds Q:
      id, name, book count
  /description?id=I   the description text (404 when the book has none)
  /comments?id=I      one comment a line: "user (date): text", the latest first
  /version            "major:text"
  /add?id=I&user=U    counts a download of book I: "ok"
  /download?id=I      302 redirect to /files/NAME, the book's file
  /files/NAME         the file (404 when missing); in an .html file %base% becomes this
                      server's address
"""
import argparse
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
TYPES = {'.fb2': 'application/x-fictionbook+xml', '.zip': 'application/zip', '.gz': 'application/gzip',
         '.epub': 'application/epub+zip', '.html': 'text/html; charset=windows-1251', '.png': 'image/png'}


class Catalogue:
    def __init__(self, path):
        with open(path, encoding='utf-8') as f:
            data = json.load(f)
        self.authors = {a['id']: a for a in data['authors']}
        self.books = data['books']
        self.lock = threading.Lock()

    def book(self, book_id):
        return next((b for b in self.books if b['id'] == book_id), None)

    def author_books(self, author_id):
        return [b for b in self.books if b['author'] == author_id]

    def book_line(self, b):
        author = self.authors[b['author']]
        fields = [b['id'], b['title'], b['subtitle'] or '', b['size'], author['id'], author['name'],
                  len(self.author_books(author['id'])), b['downloads'], b['rating'], len(b['comments']),
                  1 if b['description'] else 0]
        return '\t'.join(str(f) for f in fields)


def last_comment(b):
    return max(c['date'] for c in b['comments'])


class Handler(BaseHTTPRequestHandler):
    catalogue = None
    version = '3:3.0'

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        cat = self.catalogue
        try:
            if url.path.startswith('/files/'):
                return self.send_file(url.path[len('/files/'):])
            route = getattr(self, 'get_' + url.path.strip('/'), None)
            if route is None:
                return self.answer(404, 'no such request')
            route(q, cat)
        except (KeyError, ValueError) as e:
            self.answer(400, 'bad request: %s' % e)

    def page(self, q, records):
        page, size = int(q.get('page', 0)), int(q.get('size', 10))
        return records[page * size:(page + 1) * size]

    def get_books(self, q, cat):
        order = q.get('order')
        if order == 'downloads':
            books = sorted(cat.books, key=lambda b: -b['downloads'])
        elif order == 'commented':
            books = sorted((b for b in cat.books if b['comments']), key=last_comment, reverse=True)
        else:
            text = q['q'].casefold()
            books = [b for b in cat.books if b['source'] == q['source'] and text in b['title'].casefold()]
        self.answer(200, '\n'.join(cat.book_line(b) for b in self.page(q, books)))

    def get_author(self, q, cat):
        books = cat.author_books(int(q['id']))
        self.answer(200, '\n'.join(cat.book_line(b) for b in self.page(q, books)))

    def get_authors(self, q, cat):
        text = q['q'].casefold()
        found = [a for a in cat.authors.values() if text in a['name'].casefold()
                 and any(b['source'] == q['source'] for b in cat.author_books(a['id']))]
        lines = ['%d\t%s\t%d' % (a['id'], a['name'], len(cat.author_books(a['id']))) for a in self.page(q, found)]
        self.answer(200, '\n'.join(lines))

    def get_description(self, q, cat):
        b = cat.book(int(q['id']))
        if b is None or not b['description']:
            return self.answer(404, 'no description')
        self.answer(200, b['description'])

    def get_comments(self, q, cat):
        b = cat.book(int(q['id']))
        if b is None:
            return self.answer(404, 'no such book')
        comments = sorted(b['comments'], key=lambda c: c['date'], reverse=True)
        self.answer(200, '\n'.join('%s (%s): %s' % (c['user'], c['date'], c['text']) for c in comments))

    def get_version(self, q, cat):
        if not self.version:
            return self.answer(404, 'no version')
        self.answer(200, self.version)

    def get_add(self, q, cat):
        b = cat.book(int(q['id']))
        if b is None:
            return self.answer(404, 'no such book')
        with cat.lock:
            b['downloads'] += 1
        self.answer(200, 'ok')

    def get_download(self, q, cat):
        b = cat.book(int(q['id']))
        if b is None:
            return self.answer(404, 'no such book')
        self.send_response(302)
        self.send_header('Location', 'http://%s/files/%s' % (self.headers['Host'], b['file']))
        self.send_header('Content-Length', '0')
        self.end_headers()

    def send_file(self, name):
        path = os.path.join(HERE, 'files', os.path.basename(name))
        if not os.path.isfile(path):
            return self.answer(404, 'file not found')
        with open(path, 'rb') as f:
            data = f.read()
        if name.endswith('.html'):
            data = data.replace(b'%base%', ('http://%s/' % self.headers['Host']).lower().encode('ascii'))
        ext = '.gz' if name.endswith('.gz') else os.path.splitext(name)[1]
        self.send_bytes(200, TYPES.get(ext, 'application/octet-stream'), data)

    def answer(self, code, text):
        self.send_bytes(code, 'text/plain; charset=utf-8', text.encode('utf-8'))

    def send_bytes(self, code, content_type, data):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description='Stand-in for the online library server.')
    parser.add_argument('--host', default='127.0.0.1')
    parser.add_argument('--port', type=int, default=8765)
    parser.add_argument('--version', default=os.environ.get('LIBRARY_VERSION', '3:3.0'))
    parser.add_argument('--catalogue', default=os.path.join(HERE, 'catalogue.json'))
    args = parser.parse_args()
    Handler.catalogue = Catalogue(args.catalogue)
    Handler.version = args.version
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print('library stub on http://%s:%d/' % (args.host, args.port), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
