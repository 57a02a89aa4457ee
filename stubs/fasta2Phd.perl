#!/usr/bin/perl
# Replacement for fasta2Phd.perl: writes NAME.phd.1 in the current folder for the FASTA file
# NAME, one "base quality position" line per base. Without a trace, each base gets quality 20
# and a peak position every 10 points.
use strict;
use warnings;
use File::Basename;

my $fasta = shift or die "usage: fasta2Phd.perl FASTA\n";
open my $in, '<', $fasta or die "can't read $fasta: $!\n";
my ($name, $seq) = ('', '');
while (<$in>) {
	chomp;
	if (/^>(\S*)/) { $name = $1; next; }
	s/\s+//g;
	$seq .= $_;
}
close $in;

my $file = basename($fasta);
open my $out, '>', "$file.phd.1" or die "can't write $file.phd.1: $!\n";
print $out "BEGIN_SEQUENCE $name\n\nBEGIN_COMMENT\n\nCHROMAT_FILE: $file\n";
print $out "CALL_METHOD: fasta2Phd\nQUALITY_LEVELS: 99\nTRACE_ARRAY_MIN_INDEX: 0\n";
printf $out "TRACE_ARRAY_MAX_INDEX: %d\n\nEND_COMMENT\n\nBEGIN_DNA\n", 10 * length($seq);
my $i = 0;
printf $out "%s 20 %d\n", lc($_), 10 * $i++ + 5 for split //, $seq;
print $out "END_DNA\n\nEND_SEQUENCE\n";
close $out;
