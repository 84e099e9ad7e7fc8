/*
 * Holds a fixed 23-by-11 grid of integer amounts filled once in the constructor. Readers index it
 * as table[row][column] through the package-private field. Only rows 1 to 22 and columns 0, 1, 2,
 * 3 and 10 are assigned. Row 0 and columns 4 to 9 keep Java's default zero.
 */
package com.brivira.tgcar3d2;

public final class PriceTable {
   /**
    * Valid indexes are 0 to 22 for the row and 0 to 10 for the column. Anything outside throws
    * ArrayIndexOutOfBoundsException.
    */
   int[][] table = new int[23][11];

   public PriceTable() {
      // In column 0, only rows 3, 7, 11 and 16 are nonzero (5000, 6000, 8000, 10000). The explicit
      // zero stores match the array's default.
      this.table[1][0] = 0;
      this.table[2][0] = 0;
      this.table[3][0] = 5000;
      this.table[4][0] = 0;
      this.table[5][0] = 0;
      this.table[6][0] = 0;
      this.table[7][0] = 6000;
      this.table[8][0] = 0;
      this.table[9][0] = 0;
      this.table[10][0] = 0;
      this.table[11][0] = 8000;
      this.table[12][0] = 0;
      this.table[13][0] = 0;
      this.table[14][0] = 0;
      this.table[15][0] = 0;
      this.table[16][0] = 10000;
      this.table[17][0] = 0;
      this.table[18][0] = 0;
      this.table[19][0] = 0;
      this.table[20][0] = 0;
      this.table[21][0] = 0;
      this.table[22][0] = 0;
      // In column 10, only rows 5, 12 and 19 are nonzero (8000, 14000, 25000). Every other row
      // stays zero.
      this.table[1][10] = 0;
      this.table[2][10] = 0;
      this.table[3][10] = 0;
      this.table[4][10] = 0;
      this.table[5][10] = 8000;
      this.table[6][10] = 0;
      this.table[7][10] = 0;
      this.table[8][10] = 0;
      this.table[9][10] = 0;
      this.table[10][10] = 0;
      this.table[11][10] = 0;
      this.table[12][10] = 14000;
      this.table[13][10] = 0;
      this.table[14][10] = 0;
      this.table[15][10] = 0;
      this.table[16][10] = 0;
      this.table[17][10] = 0;
      this.table[18][10] = 0;
      this.table[19][10] = 25000;
      this.table[20][10] = 0;
      this.table[21][10] = 0;
      this.table[22][10] = 0;
      // Columns 1 to 3 are set for every row from 1 to 22 and rise with the row. For example, row
      // 1 holds 30000, 10000 and 5000, and row 22 holds 225000, 74000 and 35000. In each row,
      // column 1 is about three times column 2, and column 2 is about twice column 3.
      this.table[1][1] = 30000;
      this.table[1][2] = 10000;
      this.table[1][3] = 5000;
      this.table[2][1] = 33000;
      this.table[2][2] = 11000;
      this.table[2][3] = 5500;
      this.table[3][1] = 36000;
      this.table[3][2] = 12000;
      this.table[3][3] = 6000;
      this.table[4][1] = 40000;
      this.table[4][2] = 13000;
      this.table[4][3] = 6600;
      this.table[5][1] = 44000;
      this.table[5][2] = 14500;
      this.table[5][3] = 7300;
      this.table[6][1] = 48000;
      this.table[6][2] = 16000;
      this.table[6][3] = 8000;
      this.table[7][1] = 52800;
      this.table[7][2] = 17600;
      this.table[7][3] = 8800;
      this.table[8][1] = 58000;
      this.table[8][2] = 19600;
      this.table[8][3] = 9680;
      this.table[9][1] = 64000;
      this.table[9][2] = 21400;
      this.table[9][3] = 10600;
      this.table[10][1] = 70000;
      this.table[10][2] = 23500;
      this.table[10][3] = 11600;
      this.table[11][1] = 77000;
      this.table[11][2] = 26000;
      this.table[11][3] = 12800;
      this.table[12][1] = 85000;
      this.table[12][2] = 28600;
      this.table[12][3] = 14000;
      this.table[13][1] = 94000;
      this.table[13][2] = 31500;
      this.table[13][3] = 15000;
      this.table[14][1] = 103500;
      this.table[14][2] = 36000;
      this.table[14][3] = 16500;
      this.table[15][1] = 114000;
      this.table[15][2] = 38000;
      this.table[15][3] = 18000;
      this.table[16][1] = 125000;
      this.table[16][2] = 42000;
      this.table[16][3] = 19800;
      this.table[17][1] = 138000;
      this.table[17][2] = 46000;
      this.table[17][3] = 22000;
      this.table[18][1] = 152000;
      this.table[18][2] = 50600;
      this.table[18][3] = 24000;
      this.table[19][1] = 168000;
      this.table[19][2] = 55500;
      this.table[19][3] = 26000;
      this.table[20][1] = 185000;
      this.table[20][2] = 61000;
      this.table[20][3] = 28000;
      this.table[21][1] = 203000;
      this.table[21][2] = 67000;
      this.table[21][3] = 31000;
      this.table[22][1] = 225000;
      this.table[22][2] = 74000;
      this.table[22][3] = 35000;
   }
}
