#!/usr/bin/env bash
# Builds the project and runs the tests against a private MariaDB (installed and started by
# db/mariadb.sh; its tables are emptied first, and the instance is stopped at the end).
set -euo pipefail
cd "$(dirname "$0")"
bash db/mariadb.sh start
trap 'bash db/mariadb.sh stop' EXIT
bash db/mariadb.sh reset
mvn -B test
