#!/usr/bin/env bash
# Starts the server stand-in with the example game on this layer, against the private MariaDB
# (started here when it is not running; it keeps running, and keeps its data, after quit).
# Commands on standard input: login <playerId> | msg <playerId> <msgId> | logout <playerId> <cause> | quit
set -euo pipefail
cd "$(dirname "$0")"
bash db/mariadb.sh start
mvn -q -B -DskipTests compile org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -Dmdep.outputFile=target/classpath.txt
# hs4j reads timestamps with the default locale (HandlerSocket reads, dataAccessModel 0)
exec java -Duser.language=zh -Duser.country=CN -Djava.locale.providers=COMPAT,CLDR \
	-cp "target/classes:$(cat target/classpath.txt)" com.koala.game.KGameServer example/config/server.xml
