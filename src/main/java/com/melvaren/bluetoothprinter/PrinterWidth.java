package com.melvaren.bluetoothprinter;

/** Paper widths the printer supports. */
public enum PrinterWidth {
    PRINT_WIDTH_48MM,
    PRINT_WIDTH_72MM,
    PRINT_WIDTH_104MM
}
