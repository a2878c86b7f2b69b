#!/usr/bin/env bash
# Starts the local stand-ins for the organisation's directory and message broker in the
# background (pids and logs in target/), waits until their ports answer; idempotent.
# "scripts/stubs.sh stop" stops them.
set -euo pipefail
cd "$(dirname "$0")/.."
prop() { grep "^$2=" "src/main/resources/config/$1" | cut -d= -f2 | tr -d '[:space:]'; }
PORTS="$(prop auth.properties GLOBAL_CATLOG_SERVER_PORT) $(prop auth.properties LDAP_PORT) $(prop DBConfig.properties hornetQ.portnumber)"

if [ "${1:-start}" = stop ]; then
	for name in directory broker; do
		if [ -f "target/$name.pid" ]; then
			kill "$(cat "target/$name.pid")" 2>/dev/null || true
			rm -f "target/$name.pid"
		fi
	done
	exit 0
fi

if [ ! -f target/classpath.txt ] || [ ! -f target/classes/com/telvizo/stubs/BrokerStandIn.class ]; then
	mvn -q -B -o compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
mkdir -p target/log
for entry in directory:DirectoryStandIn broker:BrokerStandIn; do
	name=${entry%%:*}
	if [ -f "target/$name.pid" ] && kill -0 "$(cat "target/$name.pid")" 2>/dev/null; then
		continue
	fi
	(cd target && exec java -cp "classes:$(cat classpath.txt)" "com.telvizo.stubs.${entry#*:}" >"$name.log" 2>&1) &
	echo $! >"target/$name.pid"
done
for port in $PORTS; do
	for _ in $(seq 60); do
		(exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && continue 2
		sleep 1
	done
	echo "stubs.sh: nothing answers on 127.0.0.1:$port (see target/*.log)" >&2
	exit 1
done
echo "stubs.sh: directory and broker answer on 127.0.0.1 ports $PORTS"
