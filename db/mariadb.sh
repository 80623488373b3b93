#!/usr/bin/env bash
# Private MariaDB instance (with the HandlerSocket plugin) for this project.
#
#   db/mariadb.sh start   install mariadb-server if missing, start the instance if it is not
#                         running yet and create kgame_logic / kgame_platform from db/logic.sql and
#                         db/platform.sql when missing (already running: does nothing)
#   db/mariadb.sh stop    shut the instance down and wait until it is gone
#   db/mariadb.sh reset   empty every table of both databases on the running instance
#
# Settings (data dir from KGAME_DB_DIR); they must match the <database> element of the server config.
set -euo pipefail

DB_DIR=${KGAME_DB_DIR:-/tmp/kgame-mariadb}
PORT=3407
HS_READ_PORT=9998
HS_WRITE_PORT=9999
BIND=127.0.0.1
LOGIC_DB=kgame_logic
PLATFORM_DB=kgame_platform

HERE=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
SOCK="$DB_DIR/sock"
PID_FILE="$DB_DIR/mariadbd.pid"
LOG_FILE="$DB_DIR/error.log"

export PATH="$PATH:/usr/sbin:/sbin:/usr/bin"

log() { echo "[mariadb.sh] $*"; }

as_root() {
  if [ "$(id -u)" -eq 0 ]; then "$@"; else sudo "$@"; fi
}

install_if_missing() {
  if command -v mariadbd >/dev/null 2>&1; then
    return
  fi
  log "mariadbd not found, installing mariadb-server with apt-get"
  as_root env DEBIAN_FRONTEND=noninteractive apt-get update
  as_root env DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
  command -v mariadbd >/dev/null 2>&1 || { log "mariadbd still missing after install"; exit 1; }
}

client() {
  mariadb --no-defaults --socket="$SOCK" --user=root --default-character-set=utf8mb4 "$@"
}

server_pid() {
  if [ -f "$PID_FILE" ]; then
    local pid
    pid=$(cat "$PID_FILE" 2>/dev/null || true)
    if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then
      echo "$pid"
      return 0
    fi
  fi
  return 1
}

answers() {
  mariadb-admin --no-defaults --socket="$SOCK" --user=root --connect-timeout=2 ping >/dev/null 2>&1
}

port_open() {
  (exec 3<>"/dev/tcp/$BIND/$1") 2>/dev/null
}

init_datadir() {
  if [ -d "$DB_DIR/mysql" ]; then
    return
  fi
  log "initialising data dir $DB_DIR"
  mkdir -p "$DB_DIR"
  # root without password on localhost / 127.0.0.1 (JDBC connects over TCP with an empty password)
  mariadb-install-db --no-defaults --user=root --datadir="$DB_DIR" \
      --auth-root-authentication-method=normal >"$DB_DIR/install.log" 2>&1 \
    || { cat "$DB_DIR/install.log"; exit 1; }
}

load_schema() {
  # Databases that already exist keep their data, so a later start finds what an earlier one wrote.
  local db
  for db in "$LOGIC_DB:logic.sql" "$PLATFORM_DB:platform.sql"; do
    if [ -z "$(client -N -e "SHOW DATABASES LIKE '${db%%:*}'")" ]; then
      log "creating ${db%%:*}"
      client -e "CREATE DATABASE ${db%%:*} CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci"
      client "${db%%:*}" <"$HERE/${db#*:}"
    fi
  done
}

start() {
  if server_pid >/dev/null; then
    log "already running (pid $(server_pid), port $PORT)"
    return 0
  fi
  install_if_missing
  init_datadir
  rm -f "$SOCK" "$PID_FILE"
  log "starting mariadbd: port $PORT, socket $SOCK, HandlerSocket read $HS_READ_PORT / write $HS_WRITE_PORT"
  setsid nohup mariadbd --no-defaults --user=root \
      --datadir="$DB_DIR" --socket="$SOCK" --pid-file="$PID_FILE" --log-error="$LOG_FILE" \
      --port="$PORT" --bind-address="$BIND" \
      --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
      --plugin-maturity=beta --plugin-load-add=handlersocket.so \
      --loose-handlersocket_address="$BIND" \
      --loose-handlersocket_port="$HS_READ_PORT" --loose-handlersocket_port_wr="$HS_WRITE_PORT" \
      --loose-handlersocket_plain_secret= --loose-handlersocket_plain_secret_wr= \
      </dev/null >"$DB_DIR/mariadbd.out" 2>&1 &
  local i
  for i in $(seq 1 120); do
    if answers && port_open "$HS_READ_PORT" && port_open "$HS_WRITE_PORT"; then
      load_schema
      log "ready"
      return 0
    fi
    sleep 0.5
  done
  log "mariadbd did not answer within 60s; see $LOG_FILE"
  tail -n 30 "$LOG_FILE" 2>/dev/null || true
  exit 1
}

stop() {
  local pid
  if ! pid=$(server_pid); then
    log "not running"
    return 0
  fi
  log "stopping (pid $pid)"
  mariadb-admin --no-defaults --socket="$SOCK" --user=root shutdown >/dev/null 2>&1 || kill "$pid" 2>/dev/null || true
  local i
  for i in $(seq 1 120); do
    if ! kill -0 "$pid" 2>/dev/null; then
      log "stopped"
      return 0
    fi
    sleep 0.5
  done
  log "still running after 60s, sending SIGKILL"
  kill -9 "$pid" 2>/dev/null || true
}

reset() {
  server_pid >/dev/null || { log "not running"; exit 1; }
  # DELETE (not DROP/TRUNCATE): HandlerSocket keeps the tables open, DDL would wait on it.
  local db t
  for db in "$LOGIC_DB" "$PLATFORM_DB"; do
    for t in $(client -N -e "SELECT table_name FROM information_schema.tables WHERE table_schema='$db'"); do
      client "$db" -e "DELETE FROM \`$t\`"
    done
  done
  log "all tables emptied"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  reset) reset ;;
  *) echo "usage: $0 start|stop|reset" >&2; exit 2 ;;
esac
