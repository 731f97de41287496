: Stand-in for the FlashPaper virtual printer installer, which is Windows-only and cannot be had here.
: The web app start-up, bridge/InitPrinter, runs it through stubs/cmd. It installs no printer.
exit 0
