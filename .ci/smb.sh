#!/usr/bin/env bash
# Starts or stops a Samba server (smbd) for the SMB exchange folders, with all its state under one folder:
#   bash .ci/smb.sh start|stop <state dir> [user] [password]
# It serves the share smb://127.0.0.1:4450/mpc/ (SMB1, NTLMv1, as jcifs 1.3.17 needs) on loopback only,
# to the user mpc with the password mpc (made with useradd -M if missing). Needs root and Debian's samba.
set -euo pipefail
cmd=${1:?start|stop}; dir=$(realpath -m "${2:?state dir}"); user=${3:-mpc}; password=${4:-mpc}
conf=$dir/smb.conf
if [ "$cmd" = stop ]; then
  if [ -f "$dir/run/smbd.pid" ]; then kill "$(cat "$dir/run/smbd.pid")" 2>/dev/null || true; fi
  exit 0
fi
if (exec 3<>/dev/tcp/127.0.0.1/4450) 2>/dev/null; then echo "port 4450 is in use (another smbd?)" >&2; exit 1; fi
mkdir -p "$dir"/{state,private,lock,cache,run,share}
chmod 755 "$dir"
id "$user" >/dev/null 2>&1 || useradd -M "$user"
chown "$user" "$dir/share"
cat > "$conf" <<CONF
[global]
  interfaces = 127.0.0.1
  bind interfaces only = yes
  smb ports = 4450
  server min protocol = NT1
  ntlm auth = yes
  server role = standalone server
  disable netbios = yes
  load printers = no
  printcap name = /dev/null
  state directory = $dir/state
  private dir = $dir/private
  lock directory = $dir/lock
  cache directory = $dir/cache
  pid directory = $dir/run
  log file = $dir/smbd.log
[mpc]
  path = $dir/share
  read only = no
  valid users = $user
CONF
printf '%s\n%s\n' "$password" "$password" | smbpasswd -c "$conf" -s -a "$user" >/dev/null
smbd -s "$conf" -D
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/4450) 2>/dev/null && exit 0
  sleep 0.2
done
echo "smbd did not start, see $dir/smbd.log" >&2; exit 1
