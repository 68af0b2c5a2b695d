#!/bin/bash
# Sobe os stand-ins do que nao se tem aqui: o MariaDB no lugar do MySQL da empresa
# (127.0.0.1:3307, banco exampledb com src/main/sql/empenhos.sql), o servidor PHP com a sua API
# www/api/mysql.php (127.0.0.1:8090) e o servico de enderecos www/ws/localddns.php em
# https://www.empresa.example (socat com TLS em 127.0.0.1:443; os testes o acham por var/hosts e
# confiam em var/confianca.p12). Instala o que falta para eles e para o build (aapt). Pode rodar de
# novo; "stubs/iniciar.sh parar" para o que ele subiu.
set -e
cd "$(dirname "$0")"
v=$PWD/var
if [ "$1" = parar ]; then
    for f in $v/*.pid; do [ -f $f ] && kill $(cat $f) 2>/dev/null || true; rm -f $f; done
    exit 0
fi
rodando() { [ -f $v/$1.pid ] && kill -0 $(cat $v/$1.pid) 2>/dev/null; }
if ! command -v mariadbd socat aapt >/dev/null || ! php -m 2>/dev/null | grep -q mysqli ||
        [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q \
        mariadb-server php-cli php-mysql socat aapt android-framework-res
fi
mkdir -p $v
if ! rodando mariadb; then
    [ -d $v/db ] || mariadb-install-db --user=root --datadir=$v/db >/dev/null 2>&1
    mariadbd --no-defaults --user=root --datadir=$v/db --socket=$v/db.sock --port=3307 \
        --bind-address=127.0.0.1 --pid-file=$v/mariadb.pid >$v/mariadb.log 2>&1 &
fi
for i in $(seq 60); do mariadb-admin --socket=$v/db.sock ping >/dev/null 2>&1 && break; sleep 1; done
mariadb --socket=$v/db.sock -e "CREATE DATABASE IF NOT EXISTS exampledb;
    CREATE USER IF NOT EXISTS empenhos@'127.0.0.1' IDENTIFIED BY 'empenhos';
    GRANT ALL ON exampledb.* TO empenhos@'127.0.0.1';"
mariadb --socket=$v/db.sock exampledb < ../src/main/sql/empenhos.sql
if ! rodando php; then
    php -S 127.0.0.1:8090 -t www >$v/php.log 2>&1 &
    echo $! > $v/php.pid
fi
if [ ! -f $v/confianca.p12 ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=www.empresa.example \
        -addext subjectAltName=DNS:www.empresa.example -keyout $v/chave.pem -out $v/cert.pem 2>/dev/null
    cat $v/cert.pem $v/chave.pem > $v/servidor.pem
    keytool -importcert -noprompt -alias empresa -file $v/cert.pem -keystore $v/confianca.p12 \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
echo "127.0.0.1 www.empresa.example localhost" > $v/hosts
if ! rodando socat; then
    socat OPENSSL-LISTEN:443,bind=127.0.0.1,reuseaddr,fork,cert=$v/servidor.pem,verify=0 TCP:127.0.0.1:8090 >$v/socat.log 2>&1 &
    echo $! > $v/socat.pid
fi
for i in $(seq 30); do (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null && break; sleep 0.5; done
