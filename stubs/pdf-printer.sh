#!/usr/bin/env bash
# Stand-in for a real printer: a CUPS queue "PDF" with the cups-pdf back end, made the default
# destination. Every job printed to it is written as a PDF into the PDF folder of the printing
# user's home (cups-pdf's "Out" setting, ~/PDF). Installs what it needs from Debian's packages
# and starts cupsd unless it runs; safe to run twice.
set -eu

need=""
for p in cups cups-bsd printer-driver-cups-pdf poppler-utils; do
  dpkg -s "$p" >/dev/null 2>&1 || need="$need $p"
done
if [ -n "$need" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $need
fi

running() { lpstat -r 2>/dev/null | grep -q "is running"; }
if ! running; then
  cupsd
  for i in $(seq 1 50); do
    running && break
    sleep 0.2
  done
fi

if ! lpstat -p PDF >/dev/null 2>&1; then
  ppd=$(ls /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd 2>/dev/null || ls /usr/share/ppd/cups-pdf/*.ppd | head -n 1)
  lpadmin -p PDF -E -v cups-pdf:/ -P "$ppd"
fi
lpadmin -d PDF
lpstat -d
