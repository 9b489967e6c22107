#!/usr/bin/env bash
# Starts a local Spigot 1.8.8 server in server/ with the built Money4Kill and, unless --no-vault is
# given, the Vault stand-in in its plugins/ folder. Build first (see README.md).
# usage: bash start-server.sh [--no-vault]
set -e
cd "$(dirname "$0")"
spigot=$HOME/.m2/repository/com/github/azbh111/spigot-1.8.8/R/spigot-1.8.8-R.jar
[ -f "$spigot" ] || mvn -q dependency:get -Dartifact=com.github.azbh111:spigot-1.8.8:R
mkdir -p server/plugins
rm -f server/plugins/*.jar
cp target/Money4Kill-1.0.jar server/plugins/
[ "${1:-}" = --no-vault ] || cp stubs/vault/target/vault-stub-1.0.jar server/plugins/
[ -f server/server.properties ] || printf 'online-mode=false\nserver-ip=127.0.0.1\nlevel-type=FLAT\n' > server/server.properties
cd server
exec java -Dcom.mojang.eula.agree=true -cp "$spigot" org.bukkit.craftbukkit.Main --nojline
