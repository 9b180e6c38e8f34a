#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, right after maven-dependency-plugin
# copy-dependencies has put every resolved AAR in target/aars/<scope>/*.aar.
#  1. unzips each AAR to target/aar/<name>/ and puts its classes.jar (+ libs/*.jar) on the
#     classpath: compile/runtime-scope AARs are extracted into target/classes, test-scope
#     (and provided) AARs into target/test-classes;
#  2. runs Debian's aapt (aapt1) over src/main/res + the res/ of every compile/runtime AAR,
#     producing R.java for the app package and for every AAR package (--extra-packages) in
#     target/generated-sources/aapt, and target/resources.ap_ (binary resources + binary
#     manifest + src/main/assets + AAR assets) that Robolectric loads in binary mode.
# Usage: android-res.sh <project.basedir> <project.build.directory>
set -euo pipefail
exec </dev/null   # never read stdin: it can be Maven's own (a later exec:java main() reads it)

BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
GEN=$BUILD/generated-sources/aapt
APK=$BUILD/resources.ap_

log() { echo "[android-res] $*"; }

# --- aapt present? (Debian packages aapt + android-framework-res) ----------------------
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    log "aapt or $FRAMEWORK_RES missing: apt-get install aapt android-framework-res"
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q aapt android-framework-res >/dev/null 2>&1 \
      || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res >/dev/null; }
  else
    echo "aapt or $FRAMEWORK_RES missing: sudo apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

unzip_to() { # <zip> <dest dir>; the JDK's 'jar' is the fallback when unzip is absent
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

# --- 1. unpack AARs, AAR classes -> classpath ------------------------------------------
main_aars=()
for scope_dir in "$BUILD"/aars/*/; do
  [ -d "$scope_dir" ] || continue
  scope=$(basename "$scope_dir")
  case $scope in
    compile|runtime) dest=$BUILD/classes ;;
    *)               dest=$BUILD/test-classes ;;   # test, provided, system
  esac
  for aar in "$scope_dir"*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$BUILD/aar/$name
    [ "$dest" = "$BUILD/classes" ] && main_aars+=("$dir")
    rm -rf "$dir"
    unzip_to "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip_to "$jar" "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    # aapt2 accepts <id name="x"/> in values files, aapt1 only <item type="id" name="x"/>
    if [ -d "$dir/res" ]; then
      { grep -rlZ --include='*.xml' '<id ' "$dir/res" || true; } | xargs -0 -r sed -i -E 's#<id( [^>]*)/>#<item type="id"\1/>#g'
    fi
    log "$name -> ${dest#"$BUILD"/}"
  done
done

# --- 1b. same enum/flag attr in two libraries --------------------------------------------
# aapt1 rejects a second definition of an attr that has <enum>/<flag> values ("already defined
# with incompatible format") even when it is identical, e.g. fontStyle in both
# com.android.support:support-compat and androidx.core:core. Keep the first definition in -S order
# (app, then AARs) and turn later ones into plain references <attr name="x"/> (same meaning
# inside <declare-styleable>). Only the unpacked AAR copies under $BUILD/aar are rewritten.
dedupe_enum_attrs() { # <res dir>...
  WRITABLE="$BUILD/aar/" perl -e '
    my %seen;
    for my $dir (@ARGV) {
      for my $f (sort glob("$dir/values*/*.xml")) {
        open(my $in, "<", $f) or next; local $/; my $s = <$in>; close $in;
        my @dropped;
        $s =~ s{<attr\b([^>]*?)\bname="([^"]+)"([^>]*)(?<!/)>(.*?)</attr>}{
          my ($whole, $name, $body) = ($&, $2, $4);
          if ($body !~ /<(?:enum|flag)\b/) { $whole }
          elsif ($seen{$name}++ && index($f, $ENV{WRITABLE}) == 0) { push @dropped, $name; qq{<attr name="$name"/>} }
          else { $whole }
        }gse;
        if (@dropped) {
          open(my $out, ">", $f) or die "$f: $!"; print $out $s; close $out;
          print "[android-res] kept first definition of enum/flag attr(s) @dropped; $f now refers to it\n";
        }
      }
    }' "$@"
}

# --- 2. aapt: R.java for app + libraries, and the resource APK ---------------------------
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
# the app's own R goes to the SDK's package; the committed R.java files are left alone
R_PKG=com.zaldenia.sdk
res_args=(-S "$RES")
asset_args=()
if [ -d "$ASSETS" ]; then asset_args=(-A "$ASSETS"); fi
packages=()
for dir in ${main_aars[@]+"${main_aars[@]}"}; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" 2>/dev/null | head -n1)
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [ "$pkg" != "$R_PKG" ] && [[ " ${packages[*]-} " != *" $pkg "* ]]; then
    packages+=("$pkg")
  fi
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
done
extra=$(IFS=:; echo "${packages[*]-}")

res_dirs=()
for ((i = 1; i < ${#res_args[@]}; i += 2)); do res_dirs+=("${res_args[i]}"); done
dedupe_enum_attrs "${res_dirs[@]}"

rm -rf "$GEN"
mkdir -p "$GEN"
# -S order is priority order (app first); --auto-add-overlay lets the later -S dirs add
# resources that the earlier ones do not define.
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  ${asset_args[@]+"${asset_args[@]}"} \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --custom-package "$R_PKG" \
  ${extra:+--extra-packages "$extra"} \
  -F "$APK"
log "R.java for $R_PKG ${extra:+and ${#packages[@]} AAR packages}; resource APK ${APK#"$BASEDIR"/}"
