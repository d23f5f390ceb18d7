package com.melvaren.btpv1;

/** Paper widths the printer supports; setPrintWidth turns each into a width in dots. */
public enum PrinterWidth {
	PRINT_WIDTH_48MM,
	PRINT_WIDTH_72MM,
	PRINT_WIDTH_104MM
}
