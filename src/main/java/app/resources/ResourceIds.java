/*
 * Static lookup data with no methods and no instance state: a block of int position constants,
 * then int arrays. A caller picks one array and reads an element through the constant whose name
 * carries the same set number, so ATTR_SET_99_INDEX_3, which is 3, reads ATTR_SET_99[3], that is
 * 2130969191. Only the name ties a constant to its array, and a position past an array's end
 * throws ArrayIndexOutOfBoundsException. Only some arrays have position constants, and even among
 * those, some positions have none.
 */
package app.resources;

// Attribute id arrays, each followed in use by the positions of single attributes within it.
public abstract class ResourceIds {

  /**
   * The position constants are interleaved across sets rather than grouped, so finding every named
   * position of one set means searching for its prefix, such as ATTR_SET_20_INDEX_. Each value
   * equals the number after INDEX in its name; this one reads ATTR_SET_20[6], which is 2130968665.
   * Since the name restates the value, editing one without the other leaves them disagreeing.
   */
  public static final int ATTR_SET_20_INDEX_6 = 6;
  /**
   * ATTR_SET_33 has three elements, and its constants 0, 1 and 2 cover them all; position 2 is the
   * last valid one and reads 2130969578, and any higher position throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int ATTR_SET_33_INDEX_2 = 2;
  /**
   * ATTR_SET_73 has seven elements, each with a constant here (INDEX_0 to INDEX_6); position 5
   * reads 2130969608.
   */
  public static final int ATTR_SET_73_INDEX_5 = 5;
  /**
   * ATTR_SET_79 has eleven elements, and its constants name every position except 5, which holds
   * 2130968732. Position 1 reads 2130968722.
   */
  public static final int ATTR_SET_79_INDEX_1 = 1;
  /**
   * ATTR_SET_99 has sixteen elements and constants for positions 0 through 15, so every element of
   * it has a name; position 3 reads 2130969191.
   */
  public static final int ATTR_SET_99_INDEX_3 = 3;
  /**
   * ATTR_SET_120 has ten elements, each named by a constant from INDEX_0 to INDEX_9; position 1
   * reads 2130968612, and the last two positions hold 2130969582 and 2130969590.
   */
  public static final int ATTR_SET_120_INDEX_1 = 1;
  /**
   * ATTR_SET_130 has sixteen elements, but its constants name only positions 0 to 10, 12 and 14;
   * positions 11, 13 and 15 hold 16844165, 2130969126 and 2130969761 and have no constant here.
   * Position 6 reads 16843105.
   */
  public static final int ATTR_SET_130_INDEX_6 = 6;
  /**
   * Of the sets that have position constants, ATTR_SET_132 is the longest, with 74 elements. Its
   * constants run from 0 to 61 and from 64 to 73, so positions 62 and 63, holding 2130969582 and
   * 2130969590, have no name. Position 42 reads 2130969048.
   */
  public static final int ATTR_SET_132_INDEX_42 = 42;
  public static final int ATTR_SET_20_INDEX_7 = 7;
  public static final int ATTR_SET_73_INDEX_6 = 6;
  public static final int ATTR_SET_79_INDEX_2 = 2;
  public static final int ATTR_SET_99_INDEX_4 = 4;
  public static final int ATTR_SET_120_INDEX_2 = 2;
  public static final int ATTR_SET_130_INDEX_7 = 7;
  /**
   * Positions 42 and 43 of ATTR_SET_132 are adjacent, but their values jump from 2130969048 to
   * 2130969140, so an element cannot be found by adding a position to the first value of a run.
   */
  public static final int ATTR_SET_132_INDEX_43 = 43;
  public static final int ATTR_SET_20_INDEX_8 = 8;
  public static final int ATTR_SET_79_INDEX_3 = 3;
  public static final int ATTR_SET_99_INDEX_5 = 5;
  public static final int ATTR_SET_120_INDEX_3 = 3;
  public static final int ATTR_SET_130_INDEX_8 = 8;
  public static final int ATTR_SET_132_INDEX_44 = 44;
  public static final int ATTR_SET_20_INDEX_9 = 9;
  /**
   * ATTR_SET_74 has 22 elements. Constants name positions 0 to 16 and 19 to 21, which leaves 17
   * and 18, holding 2130969582 and 2130969590, without a name. Position 0 reads 16842964.
   */
  public static final int ATTR_SET_74_INDEX_0 = 0;
  public static final int ATTR_SET_79_INDEX_4 = 4;
  public static final int ATTR_SET_99_INDEX_6 = 6;
  public static final int ATTR_SET_120_INDEX_4 = 4;
  public static final int ATTR_SET_130_INDEX_9 = 9;
  public static final int ATTR_SET_132_INDEX_45 = 45;
  public static final int ATTR_SET_20_INDEX_10 = 10;
  /**
   * ATTR_SET_29 has 42 elements and constants for every position except 2 and 38. Position 0 reads
   * 16842804 and position 37 reads 2130969582, while position 38 holds 2130969590.
   */
  public static final int ATTR_SET_29_INDEX_0 = 0;
  public static final int ATTR_SET_74_INDEX_1 = 1;
  public static final int ATTR_SET_79_INDEX_6 = 6;
  public static final int ATTR_SET_99_INDEX_7 = 7;
  public static final int ATTR_SET_120_INDEX_5 = 5;
  public static final int ATTR_SET_130_INDEX_10 = 10;
  public static final int ATTR_SET_132_INDEX_46 = 46;
  public static final int ATTR_SET_20_INDEX_11 = 11;
  public static final int ATTR_SET_29_INDEX_1 = 1;
  public static final int ATTR_SET_74_INDEX_2 = 2;
  public static final int ATTR_SET_79_INDEX_7 = 7;
  public static final int ATTR_SET_99_INDEX_8 = 8;
  public static final int ATTR_SET_120_INDEX_6 = 6;
  public static final int ATTR_SET_130_INDEX_12 = 12;
  public static final int ATTR_SET_132_INDEX_47 = 47;
  public static final int ATTR_SET_20_INDEX_12 = 12;
  /**
   * The constants for ATTR_SET_29 go from INDEX_1 straight to INDEX_3. They are absolute
   * positions, not a running count, so INDEX_3 still reads the fourth element, 16842923, while the
   * third, 16842904, has no constant.
   */
  public static final int ATTR_SET_29_INDEX_3 = 3;
  public static final int ATTR_SET_74_INDEX_3 = 3;
  public static final int ATTR_SET_79_INDEX_8 = 8;
  public static final int ATTR_SET_99_INDEX_9 = 9;
  public static final int ATTR_SET_120_INDEX_7 = 7;
  public static final int ATTR_SET_130_INDEX_14 = 14;
  public static final int ATTR_SET_132_INDEX_48 = 48;
  public static final int ATTR_SET_20_INDEX_13 = 13;
  public static final int ATTR_SET_29_INDEX_4 = 4;
  public static final int ATTR_SET_74_INDEX_4 = 4;
  public static final int ATTR_SET_79_INDEX_9 = 9;
  public static final int ATTR_SET_99_INDEX_10 = 10;
  public static final int ATTR_SET_120_INDEX_8 = 8;
  public static final int ATTR_SET_132_INDEX_49 = 49;
  public static final int ATTR_SET_20_INDEX_14 = 14;
  public static final int ATTR_SET_29_INDEX_5 = 5;
  public static final int ATTR_SET_74_INDEX_5 = 5;
  public static final int ATTR_SET_79_INDEX_10 = 10;
  public static final int ATTR_SET_99_INDEX_11 = 11;
  public static final int ATTR_SET_120_INDEX_9 = 9;
  /**
   * ATTR_SET_131 holds a single element, so 0 is its only valid position; it reads 2130969756.
   */
  public static final int ATTR_SET_131_INDEX_0 = 0;
  public static final int ATTR_SET_132_INDEX_50 = 50;
  public static final int ATTR_SET_20_INDEX_15 = 15;
  public static final int ATTR_SET_29_INDEX_6 = 6;
  public static final int ATTR_SET_74_INDEX_6 = 6;
  public static final int ATTR_SET_99_INDEX_12 = 12;
  public static final int ATTR_SET_132_INDEX_51 = 51;
  public static final int ATTR_SET_20_INDEX_16 = 16;
  public static final int ATTR_SET_29_INDEX_7 = 7;
  public static final int ATTR_SET_74_INDEX_7 = 7;
  public static final int ATTR_SET_99_INDEX_13 = 13;
  /**
   * The lower positions of ATTR_SET_132 start here and run up to INDEX_41 at the end of the block;
   * position 0 reads 16842766. Its first seven elements are all below 16843100, and the run
   * beginning 2130968705 starts at position 7.
   */
  public static final int ATTR_SET_132_INDEX_0 = 0;
  public static final int ATTR_SET_132_INDEX_52 = 52;
  public static final int ATTR_SET_20_INDEX_17 = 17;
  public static final int ATTR_SET_29_INDEX_8 = 8;
  public static final int ATTR_SET_74_INDEX_8 = 8;
  public static final int ATTR_SET_99_INDEX_14 = 14;
  public static final int ATTR_SET_132_INDEX_1 = 1;
  public static final int ATTR_SET_132_INDEX_53 = 53;
  public static final int ATTR_SET_20_INDEX_18 = 18;
  public static final int ATTR_SET_29_INDEX_9 = 9;
  public static final int ATTR_SET_74_INDEX_9 = 9;
  /**
   * ATTR_SET_82 is {2130968732, 2130969860}. The same two values sit at positions 5 and 10 of
   * ATTR_SET_79, so a position only means something with its own array: INDEX_1 here reads
   * 2130969860, while ATTR_SET_79_INDEX_1 reads 2130968722.
   */
  public static final int ATTR_SET_82_INDEX_0 = 0;
  public static final int ATTR_SET_99_INDEX_15 = 15;
  public static final int ATTR_SET_132_INDEX_2 = 2;
  public static final int ATTR_SET_132_INDEX_54 = 54;
  public static final int ATTR_SET_20_INDEX_19 = 19;
  public static final int ATTR_SET_29_INDEX_10 = 10;
  public static final int ATTR_SET_74_INDEX_10 = 10;
  public static final int ATTR_SET_82_INDEX_1 = 1;
  public static final int ATTR_SET_132_INDEX_3 = 3;
  public static final int ATTR_SET_132_INDEX_55 = 55;
  public static final int ATTR_SET_20_INDEX_20 = 20;
  public static final int ATTR_SET_29_INDEX_11 = 11;
  public static final int ATTR_SET_74_INDEX_11 = 11;
  public static final int ATTR_SET_132_INDEX_4 = 4;
  public static final int ATTR_SET_132_INDEX_56 = 56;
  public static final int ATTR_SET_20_INDEX_21 = 21;
  public static final int ATTR_SET_29_INDEX_12 = 12;
  public static final int ATTR_SET_74_INDEX_12 = 12;
  /**
   * ATTR_SET_83 holds just 2130969582 and 2130969590. That pair recurs in many other sets at
   * differing positions, for example 8 and 9 in ATTR_SET_120 and 37 and 38 in ATTR_SET_29, so
   * these two constants do not carry over to those sets.
   */
  public static final int ATTR_SET_83_INDEX_0 = 0;
  public static final int ATTR_SET_132_INDEX_5 = 5;
  public static final int ATTR_SET_132_INDEX_57 = 57;
  public static final int ATTR_SET_20_INDEX_22 = 22;
  public static final int ATTR_SET_29_INDEX_13 = 13;
  /**
   * ATTR_SET_48 is {2130968682, 2130968683} and ATTR_SET_50 is {2130968682}. INDEX_0 of either
   * reads the same value, but they are separate arrays, and only ATTR_SET_48 accepts position 1.
   */
  public static final int ATTR_SET_48_INDEX_0 = 0;
  public static final int ATTR_SET_74_INDEX_13 = 13;
  public static final int ATTR_SET_83_INDEX_1 = 1;
  public static final int ATTR_SET_132_INDEX_6 = 6;
  public static final int ATTR_SET_132_INDEX_58 = 58;
  public static final int ATTR_SET_20_INDEX_23 = 23;
  public static final int ATTR_SET_29_INDEX_14 = 14;
  public static final int ATTR_SET_48_INDEX_1 = 1;
  public static final int ATTR_SET_74_INDEX_14 = 14;
  public static final int ATTR_SET_132_INDEX_7 = 7;
  public static final int ATTR_SET_132_INDEX_59 = 59;
  public static final int ATTR_SET_20_INDEX_24 = 24;
  public static final int ATTR_SET_29_INDEX_15 = 15;
  public static final int ATTR_SET_74_INDEX_15 = 15;
  /**
   * ATTR_SET_129 has 27 elements, all named. Its values rise by one from 2130969673 at position 0
   * to 2130969694 at position 21, then skip 2130969695 and 2130969698. So INDEX_22 reads
   * 2130969696 rather than 2130969673 plus 22, and INDEX_26 reads 2130969701.
   */
  public static final int ATTR_SET_129_INDEX_0 = 0;
  public static final int ATTR_SET_132_INDEX_8 = 8;
  public static final int ATTR_SET_132_INDEX_60 = 60;
  public static final int ATTR_SET_20_INDEX_25 = 25;
  public static final int ATTR_SET_29_INDEX_16 = 16;
  public static final int ATTR_SET_74_INDEX_16 = 16;
  public static final int ATTR_SET_85_INDEX_0 = 0;
  public static final int ATTR_SET_129_INDEX_1 = 1;
  public static final int ATTR_SET_132_INDEX_9 = 9;
  public static final int ATTR_SET_132_INDEX_61 = 61;
  public static final int ATTR_SET_20_INDEX_26 = 26;
  public static final int ATTR_SET_29_INDEX_17 = 17;
  public static final int ATTR_SET_50_INDEX_0 = 0;
  public static final int ATTR_SET_74_INDEX_19 = 19;
  public static final int ATTR_SET_85_INDEX_1 = 1;
  public static final int ATTR_SET_129_INDEX_2 = 2;
  public static final int ATTR_SET_132_INDEX_10 = 10;
  public static final int ATTR_SET_132_INDEX_64 = 64;
  public static final int ATTR_SET_29_INDEX_18 = 18;
  public static final int ATTR_SET_74_INDEX_20 = 20;
  public static final int ATTR_SET_85_INDEX_2 = 2;
  /**
   * ATTR_SET_107 holds one element, 2130969368, the same value found at position 1 of ATTR_SET_33;
   * position 0 is its only valid index.
   */
  public static final int ATTR_SET_107_INDEX_0 = 0;
  public static final int ATTR_SET_129_INDEX_3 = 3;
  public static final int ATTR_SET_132_INDEX_11 = 11;
  public static final int ATTR_SET_132_INDEX_65 = 65;
  public static final int ATTR_SET_29_INDEX_19 = 19;
  public static final int ATTR_SET_74_INDEX_21 = 21;
  public static final int ATTR_SET_129_INDEX_4 = 4;
  public static final int ATTR_SET_132_INDEX_12 = 12;
  public static final int ATTR_SET_132_INDEX_66 = 66;
  public static final int ATTR_SET_29_INDEX_20 = 20;
  /**
   * ATTR_SET_86 is {16842804, 16844159, 2130969312} and ATTR_SET_85 is {16843958, 16844159,
   * 2130969312}. They agree at positions 1 and 2 but not at 0, so swapping the two arrays changes
   * only what INDEX_0 reads.
   */
  public static final int ATTR_SET_86_INDEX_0 = 0;
  public static final int ATTR_SET_129_INDEX_5 = 5;
  public static final int ATTR_SET_132_INDEX_13 = 13;
  public static final int ATTR_SET_132_INDEX_67 = 67;
  /**
   * ATTR_SET_23 has five elements but constants only for positions 0 to 2; positions 3 and 4 hold
   * 2130969582 and 2130969590 with no name. Position 0 reads 16843072.
   */
  public static final int ATTR_SET_23_INDEX_0 = 0;
  public static final int ATTR_SET_29_INDEX_21 = 21;
  /**
   * ATTR_SET_75 has four elements, all named; position 0 reads 16842766.
   */
  public static final int ATTR_SET_75_INDEX_0 = 0;
  public static final int ATTR_SET_86_INDEX_1 = 1;
  public static final int ATTR_SET_129_INDEX_6 = 6;
  public static final int ATTR_SET_132_INDEX_14 = 14;
  public static final int ATTR_SET_132_INDEX_68 = 68;
  public static final int ATTR_SET_23_INDEX_1 = 1;
  public static final int ATTR_SET_29_INDEX_22 = 22;
  /**
   * ATTR_SET_54 has three elements, all named; position 2 reads 2130969130.
   */
  public static final int ATTR_SET_54_INDEX_0 = 0;
  public static final int ATTR_SET_75_INDEX_1 = 1;
  public static final int ATTR_SET_86_INDEX_2 = 2;
  public static final int ATTR_SET_129_INDEX_7 = 7;
  public static final int ATTR_SET_132_INDEX_15 = 15;
  public static final int ATTR_SET_132_INDEX_69 = 69;
  public static final int ATTR_SET_23_INDEX_2 = 2;
  public static final int ATTR_SET_29_INDEX_23 = 23;
  public static final int ATTR_SET_54_INDEX_1 = 1;
  public static final int ATTR_SET_75_INDEX_2 = 2;
  public static final int ATTR_SET_129_INDEX_8 = 8;
  public static final int ATTR_SET_132_INDEX_16 = 16;
  public static final int ATTR_SET_132_INDEX_70 = 70;
  public static final int ATTR_SET_29_INDEX_24 = 24;
  public static final int ATTR_SET_54_INDEX_2 = 2;
  public static final int ATTR_SET_75_INDEX_3 = 3;
  /**
   * ATTR_SET_112 holds one element, 2130968689, which is reached through position 0.
   */
  public static final int ATTR_SET_112_INDEX_0 = 0;
  public static final int ATTR_SET_129_INDEX_9 = 9;
  public static final int ATTR_SET_132_INDEX_17 = 17;
  public static final int ATTR_SET_132_INDEX_71 = 71;
  /**
   * ATTR_SET_24 has 24 elements, and its constants cover positions 0 to 21 and 23. Position 21
   * holds 2130969582 and has a name, position 22 holds 2130969590 and has none, and position 23
   * reads 2130969594.
   */
  public static final int ATTR_SET_24_INDEX_0 = 0;
  public static final int ATTR_SET_29_INDEX_25 = 25;
  /**
   * ATTR_SET_88 has five elements, each named from INDEX_0 to INDEX_4; position 0 reads
   * 2130969332.
   */
  public static final int ATTR_SET_88_INDEX_0 = 0;
  public static final int ATTR_SET_129_INDEX_10 = 10;
  public static final int ATTR_SET_132_INDEX_18 = 18;
  public static final int ATTR_SET_132_INDEX_72 = 72;
  public static final int ATTR_SET_24_INDEX_1 = 1;
  public static final int ATTR_SET_29_INDEX_26 = 26;
  /**
   * The ATTR_SET_76 constants start at INDEX_1. Of its eleven elements, position 0 (16843277) and
   * position 6 (2130969468) have no name. INDEX_1 reads 2130968659, a value that also appears in
   * many other sets at other positions.
   */
  public static final int ATTR_SET_76_INDEX_1 = 1;
  public static final int ATTR_SET_88_INDEX_1 = 1;
  public static final int ATTR_SET_129_INDEX_11 = 11;
  public static final int ATTR_SET_132_INDEX_19 = 19;
  public static final int ATTR_SET_132_INDEX_73 = 73;
  public static final int ATTR_SET_24_INDEX_2 = 2;
  public static final int ATTR_SET_29_INDEX_27 = 27;
  public static final int ATTR_SET_76_INDEX_2 = 2;
  public static final int ATTR_SET_88_INDEX_2 = 2;
  public static final int ATTR_SET_129_INDEX_12 = 12;
  public static final int ATTR_SET_132_INDEX_20 = 20;
  public static final int ATTR_SET_24_INDEX_3 = 3;
  public static final int ATTR_SET_29_INDEX_28 = 28;
  public static final int ATTR_SET_76_INDEX_3 = 3;
  public static final int ATTR_SET_88_INDEX_3 = 3;
  /**
   * ATTR_SET_115 has ten elements, all named. Its values step by one except between positions 4
   * and 5, where 2130968937 is followed by 2130968939, so INDEX_5 reads 2130968939.
   */
  public static final int ATTR_SET_115_INDEX_0 = 0;
  public static final int ATTR_SET_129_INDEX_13 = 13;
  public static final int ATTR_SET_132_INDEX_21 = 21;
  /**
   * ATTR_SET_133 is {16842804, 2130969033, 2130969034}, and all three of its positions are named.
   */
  public static final int ATTR_SET_133_INDEX_0 = 0;
  public static final int ATTR_SET_24_INDEX_4 = 4;
  public static final int ATTR_SET_29_INDEX_29 = 29;
  public static final int ATTR_SET_76_INDEX_4 = 4;
  public static final int ATTR_SET_88_INDEX_4 = 4;
  public static final int ATTR_SET_115_INDEX_1 = 1;
  public static final int ATTR_SET_129_INDEX_14 = 14;
  public static final int ATTR_SET_132_INDEX_22 = 22;
  public static final int ATTR_SET_133_INDEX_1 = 1;
  public static final int ATTR_SET_24_INDEX_5 = 5;
  public static final int ATTR_SET_29_INDEX_30 = 30;
  public static final int ATTR_SET_76_INDEX_5 = 5;
  public static final int ATTR_SET_115_INDEX_2 = 2;
  public static final int ATTR_SET_129_INDEX_15 = 15;
  public static final int ATTR_SET_132_INDEX_23 = 23;
  public static final int ATTR_SET_133_INDEX_2 = 2;
  public static final int ATTR_SET_24_INDEX_6 = 6;
  public static final int ATTR_SET_29_INDEX_31 = 31;
  public static final int ATTR_SET_76_INDEX_7 = 7;
  public static final int ATTR_SET_115_INDEX_3 = 3;
  public static final int ATTR_SET_129_INDEX_16 = 16;
  public static final int ATTR_SET_132_INDEX_24 = 24;
  public static final int ATTR_SET_24_INDEX_7 = 7;
  public static final int ATTR_SET_29_INDEX_32 = 32;
  public static final int ATTR_SET_76_INDEX_8 = 8;
  public static final int ATTR_SET_115_INDEX_4 = 4;
  public static final int ATTR_SET_129_INDEX_17 = 17;
  public static final int ATTR_SET_132_INDEX_25 = 25;
  public static final int ATTR_SET_24_INDEX_8 = 8;
  public static final int ATTR_SET_29_INDEX_33 = 33;
  public static final int ATTR_SET_76_INDEX_9 = 9;
  public static final int ATTR_SET_115_INDEX_5 = 5;
  public static final int ATTR_SET_129_INDEX_18 = 18;
  public static final int ATTR_SET_132_INDEX_26 = 26;
  public static final int ATTR_SET_24_INDEX_9 = 9;
  public static final int ATTR_SET_29_INDEX_34 = 34;
  public static final int ATTR_SET_76_INDEX_10 = 10;
  public static final int ATTR_SET_115_INDEX_6 = 6;
  public static final int ATTR_SET_129_INDEX_19 = 19;
  public static final int ATTR_SET_132_INDEX_27 = 27;
  public static final int ATTR_SET_24_INDEX_10 = 10;
  public static final int ATTR_SET_29_INDEX_35 = 35;
  public static final int ATTR_SET_115_INDEX_7 = 7;
  public static final int ATTR_SET_129_INDEX_20 = 20;
  public static final int ATTR_SET_132_INDEX_28 = 28;
  public static final int ATTR_SET_24_INDEX_11 = 11;
  public static final int ATTR_SET_29_INDEX_36 = 36;
  /**
   * ATTR_SET_77 has ten elements, each with a constant; position 0 reads 16843191. Its positions 0
   * to 3 hold the same four values as positions 1 to 4 of ATTR_SET_74, so the same value has a
   * different index in each.
   */
  public static final int ATTR_SET_77_INDEX_0 = 0;
  public static final int ATTR_SET_115_INDEX_8 = 8;
  public static final int ATTR_SET_129_INDEX_21 = 21;
  public static final int ATTR_SET_132_INDEX_29 = 29;
  public static final int ATTR_SET_24_INDEX_12 = 12;
  public static final int ATTR_SET_29_INDEX_37 = 37;
  public static final int ATTR_SET_77_INDEX_1 = 1;
  public static final int ATTR_SET_115_INDEX_9 = 9;
  public static final int ATTR_SET_129_INDEX_22 = 22;
  public static final int ATTR_SET_132_INDEX_30 = 30;
  public static final int ATTR_SET_24_INDEX_13 = 13;
  public static final int ATTR_SET_29_INDEX_39 = 39;
  public static final int ATTR_SET_77_INDEX_2 = 2;
  public static final int ATTR_SET_129_INDEX_23 = 23;
  public static final int ATTR_SET_132_INDEX_31 = 31;
  public static final int ATTR_SET_24_INDEX_14 = 14;
  public static final int ATTR_SET_29_INDEX_40 = 40;
  public static final int ATTR_SET_77_INDEX_3 = 3;
  public static final int ATTR_SET_129_INDEX_24 = 24;
  public static final int ATTR_SET_132_INDEX_32 = 32;
  public static final int ATTR_SET_24_INDEX_15 = 15;
  public static final int ATTR_SET_29_INDEX_41 = 41;
  public static final int ATTR_SET_77_INDEX_4 = 4;
  /**
   * ATTR_SET_98 has five elements, all named; position 0 reads 16843093 and position 4 reads
   * 2130969582.
   */
  public static final int ATTR_SET_98_INDEX_0 = 0;
  /**
   * Only positions 2 to 6 of ATTR_SET_117 have constants, although it has eight elements. INDEX_2
   * reads 16843840 and INDEX_6 reads 2130969582; positions 0, 1 and 7 have no name.
   */
  public static final int ATTR_SET_117_INDEX_2 = 2;
  public static final int ATTR_SET_129_INDEX_25 = 25;
  public static final int ATTR_SET_132_INDEX_33 = 33;
  public static final int ATTR_SET_24_INDEX_16 = 16;
  public static final int ATTR_SET_77_INDEX_5 = 5;
  public static final int ATTR_SET_98_INDEX_1 = 1;
  public static final int ATTR_SET_117_INDEX_3 = 3;
  public static final int ATTR_SET_129_INDEX_26 = 26;
  public static final int ATTR_SET_132_INDEX_34 = 34;
  public static final int ATTR_SET_24_INDEX_17 = 17;
  public static final int ATTR_SET_77_INDEX_6 = 6;
  public static final int ATTR_SET_98_INDEX_2 = 2;
  public static final int ATTR_SET_117_INDEX_4 = 4;
  public static final int ATTR_SET_132_INDEX_35 = 35;
  /**
   * The constants for ATTR_SET_20 are split: INDEX_6 to INDEX_26 appear at the top of the block
   * and INDEX_0 to INDEX_5 here. Together they name all 27 positions; position 0 reads 2130968639.
   */
  public static final int ATTR_SET_20_INDEX_0 = 0;
  public static final int ATTR_SET_24_INDEX_18 = 18;
  public static final int ATTR_SET_77_INDEX_7 = 7;
  public static final int ATTR_SET_98_INDEX_3 = 3;
  public static final int ATTR_SET_117_INDEX_5 = 5;
  /**
   * The named positions of ATTR_SET_130 begin here at INDEX_0, which reads 16842901; its higher
   * named positions appear earlier in the block.
   */
  public static final int ATTR_SET_130_INDEX_0 = 0;
  public static final int ATTR_SET_132_INDEX_36 = 36;
  public static final int ATTR_SET_20_INDEX_1 = 1;
  public static final int ATTR_SET_24_INDEX_19 = 19;
  /**
   * ATTR_SET_32 is {2130968806, 2130968809}; both of its positions are named.
   */
  public static final int ATTR_SET_32_INDEX_0 = 0;
  /**
   * Positions 0 to 4 of ATTR_SET_73 are named here and positions 5 and 6 near the top of the
   * block; position 0 reads 16843296.
   */
  public static final int ATTR_SET_73_INDEX_0 = 0;
  public static final int ATTR_SET_77_INDEX_8 = 8;
  public static final int ATTR_SET_98_INDEX_4 = 4;
  public static final int ATTR_SET_117_INDEX_6 = 6;
  public static final int ATTR_SET_130_INDEX_1 = 1;
  public static final int ATTR_SET_132_INDEX_37 = 37;
  public static final int ATTR_SET_20_INDEX_2 = 2;
  public static final int ATTR_SET_24_INDEX_20 = 20;
  public static final int ATTR_SET_32_INDEX_1 = 1;
  public static final int ATTR_SET_73_INDEX_1 = 1;
  public static final int ATTR_SET_77_INDEX_9 = 9;
  public static final int ATTR_SET_130_INDEX_2 = 2;
  public static final int ATTR_SET_132_INDEX_38 = 38;
  public static final int ATTR_SET_20_INDEX_3 = 3;
  public static final int ATTR_SET_24_INDEX_21 = 21;
  public static final int ATTR_SET_73_INDEX_2 = 2;
  /**
   * Position 0 of ATTR_SET_99 reads 2130968614. ATTR_SET_99 and ATTR_SET_101 both contain
   * 2130969019, at positions 2 and 8 respectively, so positions from one do not apply to the
   * other.
   */
  public static final int ATTR_SET_99_INDEX_0 = 0;
  public static final int ATTR_SET_130_INDEX_3 = 3;
  public static final int ATTR_SET_132_INDEX_39 = 39;
  public static final int ATTR_SET_20_INDEX_4 = 4;
  public static final int ATTR_SET_24_INDEX_23 = 23;
  /**
   * ATTR_SET_33 position 0 reads 2130968807; its position 1 value, 2130969368, is also the single
   * element of ATTR_SET_107.
   */
  public static final int ATTR_SET_33_INDEX_0 = 0;
  public static final int ATTR_SET_73_INDEX_3 = 3;
  public static final int ATTR_SET_99_INDEX_1 = 1;
  public static final int ATTR_SET_130_INDEX_4 = 4;
  public static final int ATTR_SET_132_INDEX_40 = 40;
  public static final int ATTR_SET_20_INDEX_5 = 5;
  public static final int ATTR_SET_33_INDEX_1 = 1;
  public static final int ATTR_SET_73_INDEX_4 = 4;
  /**
   * ATTR_SET_79 and ATTR_SET_37 begin with the same two values, 16843015 and 2130968722, but
   * differ from position 2 on (2130968724 here, 2130968732 there). Only INDEX_0 and INDEX_1 of
   * this set read equal values from ATTR_SET_37.
   */
  public static final int ATTR_SET_79_INDEX_0 = 0;
  public static final int ATTR_SET_99_INDEX_2 = 2;
  /**
   * Position 0 of ATTR_SET_120 reads 16843039, a value that opens several other sets as well.
   */
  public static final int ATTR_SET_120_INDEX_0 = 0;
  public static final int ATTR_SET_130_INDEX_5 = 5;
  /**
   * This is the last of the position constants, and it reads ATTR_SET_132[41], 2130969045. Like
   * every int constant above, it is a compile-time constant that javac copies into each class that
   * reads it. A change to a value here takes effect in those classes only once they are
   * recompiled.
   */
  public static final int ATTR_SET_132_INDEX_41 = 41;

  /**
   * The arrays begin here and are created in declaration order when the class initializes. final
   * fixes only each array reference, so an element written through any reference is seen by every
   * later reader. ATTR_SET_1 has 29 elements, and no constant in this class names one of its
   * positions.
   */
  public static final int[] ATTR_SET_1 = new int[] { 2130968650, 2130968657, 2130968658, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968963, 2130968985, 2130968986, 2130969019, 2130969139, 2130969147, 2130969153, 2130969154, 2130969158, 2130969177, 2130969201, 2130969331, 2130969463, 2130969517, 2130969524, 2130969525, 2130969660, 2130969664, 2130969797, 2130969811 };
  /**
   * ATTR_SET_2 holds only 16842931, the same value that opens ATTR_SET_43 and ATTR_SET_68.
   */
  public static final int[] ATTR_SET_2 = new int[] { 16842931 };
  public static final int[] ATTR_SET_3 = new int[] { 16843071 };
  /**
   * This array is empty. Its length is 0, a loop over it runs no iterations, and reading any
   * position throws ArrayIndexOutOfBoundsException. ATTR_SET_14 is also empty but is a distinct
   * instance, so comparing the two with == gives false.
   */
  public static final int[] ATTR_SET_4 = new int[] {  };
  public static final int[] ATTR_SET_5 = new int[] { 2130968650, 2130968657, 2130968817, 2130969139, 2130969664, 2130969811 };
  public static final int[] ATTR_SET_6 = new int[] { 2130969046, 2130969184 };
  public static final int[] ATTR_SET_7 = new int[] { 16842994, 2130968725, 2130968728, 2130969319, 2130969320, 2130969459, 2130969602, 2130969610 };
  /**
   * ATTR_SET_8 and ATTR_SET_123 hold the same six values in the same order, but they are separate
   * arrays. Arrays.equals reports them equal, == does not, and writing to one leaves the other
   * unchanged.
   */
  public static final int[] ATTR_SET_8 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  public static final int[] ATTR_SET_9 = new int[] { 16842960, 16843161 };
  public static final int[] ATTR_SET_10 = new int[] { 16843161, 16843849, 16843850, 16843851 };
  public static final int[] ATTR_SET_11 = new int[] { 16842964, 16843919, 16844096, 2130969019, 2130969047, 2130969308, 2130969309, 2130969310, 2130969649 };
  public static final int[] ATTR_SET_12 = new int[] { 2130969640, 2130969641, 2130969645, 2130969646 };
  public static final int[] ATTR_SET_13 = new int[] { 2130969304, 2130969305, 2130969306 };
  public static final int[] ATTR_SET_14 = new int[] {  };
  public static final int[] ATTR_SET_15 = new int[] { 16843033, 2130969629, 2130969794, 2130969795 };
  public static final int[] ATTR_SET_16 = new int[] { 16843074, 2130969788, 2130969789, 2130969790 };
  public static final int[] ATTR_SET_17 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
  /**
   * ATTR_SET_18 has 22 elements with no named positions. Its values at positions 16, 17, 20 and 21
   * (2130969116, 2130969126, 2130969706, 2130969761) also close ATTR_SET_130, at positions 12 to
   * 15 there.
   */
  public static final int[] ATTR_SET_18 = new int[] { 16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968999, 2130969000, 2130969001, 2130969002, 2130969004, 2130969005, 2130969006, 2130969007, 2130969023, 2130969080, 2130969116, 2130969126, 2130969229, 2130969312, 2130969706, 2130969761 };
  /**
   * ATTR_SET_19 is among the longest arrays here, with more than 120 elements, and has no named
   * positions. Any position used with it has to be counted by hand and counted again after an
   * element is inserted or removed.
   */
  public static final int[] ATTR_SET_19 = new int[] { 16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620, 2130968641, 2130968698, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968730, 2130968731, 2130968764, 2130968775, 2130968830, 2130968831, 2130968832, 2130968834, 2130968835, 2130968836, 2130968837, 2130968862, 2130968864, 2130968886, 2130968930, 2130968982, 2130968983, 2130968984, 2130968988, 2130968993, 2130969012, 2130969013, 2130969016, 2130969017, 2130969018, 2130969153, 2130969171, 2130969315, 2130969316, 2130969317, 2130969318, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969491, 2130969492, 2130969493, 2130969516, 2130969518, 2130969532, 2130969534, 2130969535, 2130969536, 2130969568, 2130969574, 2130969575, 2130969576, 2130969621, 2130969622, 2130969671, 2130969729, 2130969731, 2130969732, 2130969733, 2130969735, 2130969736, 2130969737, 2130969738, 2130969749, 2130969750, 2130969815, 2130969816, 2130969818, 2130969819, 2130969868, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891 };
  /**
   * ATTR_SET_20 has 27 elements, and every position from 0 to 26 has a constant. Traced:
   * ATTR_SET_20_INDEX_26 gives 26, and ATTR_SET_20[26] is 2130969867, the last element. At
   * position 18 the values jump from 2130968677 to 2130969155.
   */
  public static final int[] ATTR_SET_20 = new int[] { 2130968639, 2130968651, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130969155, 2130969156, 2130969228, 2130969390, 2130969394, 2130969470, 2130969472, 2130969866, 2130969867 };
  public static final int[] ATTR_SET_21 = new int[] { 16843065, 2130969144, 2130969179, 2130969403, 2130969595, 2130969597, 2130969827, 2130969830, 2130969835 };
  public static final int[] ATTR_SET_22 = new int[] { 2130968616, 2130968659, 2130969019, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969148, 2130969399, 2130969462, 2130969483, 2130969485, 2130969486, 2130969546 };
  public static final int[] ATTR_SET_23 = new int[] { 16843072, 2130968904, 2130969195, 2130969582, 2130969590 };
  public static final int[] ATTR_SET_24 = new int[] { 16843039, 16843040, 16843840, 2130968659, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968690, 2130968691, 2130968692, 2130968693, 2130969133, 2130969337, 2130969338, 2130969339, 2130969483, 2130969485, 2130969486, 2130969490, 2130969582, 2130969590, 2130969594 };
  public static final int[] ATTR_SET_25 = new int[] { 2130968622 };
  public static final int[] ATTR_SET_26 = new int[] { 2130969531, 2130969593 };
  public static final int[] ATTR_SET_27 = new int[] { 16843071, 16843072, 2130968741, 2130968742, 2130968743, 2130968745, 2130968746, 2130968747, 2130968920, 2130968921, 2130968923, 2130968924, 2130968926 };
  public static final int[] ATTR_SET_28 = new int[] { 16843016, 2130968761, 2130968762, 2130968763 };
  /**
   * ATTR_SET_29 has 42 elements, and of the sets with named positions only ATTR_SET_132 is longer.
   * Position 41, named by INDEX_41, reads 2130969766, its last element.
   */
  public static final int[] ATTR_SET_29 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968767, 2130968768, 2130968772, 2130968773, 2130968776, 2130968777, 2130968778, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968791, 2130968792, 2130968793, 2130968795, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130969035, 2130969145, 2130969159, 2130969163, 2130969551, 2130969582, 2130969590, 2130969599, 2130969751, 2130969766 };
  public static final int[] ATTR_SET_30 = new int[] { 2130968766, 2130968787, 2130968788, 2130968789, 2130969577, 2130969611, 2130969612 };
  public static final int[] ATTR_SET_31 = new int[] { 2130969180, 2130969182, 2130969183 };
  public static final int[] ATTR_SET_32 = new int[] { 2130968806, 2130968809 };
  public static final int[] ATTR_SET_33 = new int[] { 2130968807, 2130969368, 2130969578 };
  public static final int[] ATTR_SET_34 = new int[] { 2130968821, 2130968822, 2130968823, 2130968928, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969064, 2130969128, 2130969393, 2130969560, 2130969562, 2130969650, 2130969797, 2130969799, 2130969800, 2130969807, 2130969810, 2130969814 };
  public static final int[] ATTR_SET_35 = new int[] { 2130969242, 2130969243 };
  public static final int[] ATTR_SET_36 = new int[] { 16843173, 16843551, 16844359, 2130968623, 2130969224 };
  public static final int[] ATTR_SET_37 = new int[] { 16843015, 2130968722, 2130968732, 2130968733 };
  /**
   * ATTR_SET_38 and ATTR_SET_41 agree on positions 0 to 12 and diverge at position 13 (16843551
   * here, 16843189 there). A position counted in one does not fit the other past that point, and
   * neither has named positions.
   */
  public static final int[] ATTR_SET_38 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968630, 2130968679, 2130968680, 2130968681, 2130968760, 2130968909, 2130968910, 2130968998, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969135, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969302, 2130969307, 2130969453, 2130969454, 2130969501, 2130969509, 2130969514, 2130969526, 2130969527, 2130969528, 2130969838, 2130969840, 2130969842, 2130969873 };
  public static final int[] ATTR_SET_39 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968679, 2130968680, 2130968681, 2130968760, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968906, 2130968909, 2130968910, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969135, 2130969236, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969302, 2130969303, 2130969307 };
  public static final int[] ATTR_SET_40 = new int[] { 2130968912, 2130969513 };
  public static final int[] ATTR_SET_41 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968630, 2130968679, 2130968680, 2130968681, 2130968760, 2130968905, 2130968909, 2130968910, 2130968981, 2130968998, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969135, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969286, 2130969287, 2130969288, 2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969302, 2130969307, 2130969453, 2130969454, 2130969501, 2130969509, 2130969514, 2130969528, 2130969840, 2130969842 };
  public static final int[] ATTR_SET_42 = new int[] { 2130969223, 2130969648 };
  public static final int[] ATTR_SET_43 = new int[] { 16842931, 2130969239, 2130969240, 2130969241, 2130969290, 2130969300, 2130969301 };
  public static final int[] ATTR_SET_44 = new int[] { 2130968638, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968964, 2130968965, 2130968966, 2130969401 };
  public static final int[] ATTR_SET_45 = new int[] { 2130968635, 2130968636, 2130968678, 2130968829, 2130969003, 2130969132, 2130969620, 2130969772 };
  public static final int[] ATTR_SET_46 = new int[] { 2130969019 };
  public static final int[] ATTR_SET_47 = new int[] { 2130968820, 2130969019, 2130969057, 2130969058, 2130969145, 2130969599, 2130969603 };
  public static final int[] ATTR_SET_48 = new int[] { 2130968682, 2130968683 };
  public static final int[] ATTR_SET_49 = new int[] { 16842766, 2130968659, 2130968660, 2130968697, 2130969019, 2130969035, 2130969072, 2130969073, 2130969145, 2130969157, 2130969392, 2130969523, 2130969551, 2130969582, 2130969590, 2130969599, 2130969858 };
  /**
   * ATTR_SET_50 holds only 2130968682, the first element of ATTR_SET_48, and its single position
   * is named by ATTR_SET_50_INDEX_0.
   */
  public static final int[] ATTR_SET_50 = new int[] { 2130968682 };
  public static final int[] ATTR_SET_51 = new int[] { 2130969212, 2130969313 };
  public static final int[] ATTR_SET_52 = new int[] { 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123 };
  public static final int[] ATTR_SET_53 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969115, 2130969124, 2130969126, 2130969127, 2130969848 };
  public static final int[] ATTR_SET_54 = new int[] { 16843017, 16843264, 2130969130 };
  public static final int[] ATTR_SET_55 = new int[] { 16842755, 16842960, 16842961 };
  /**
   * ATTR_SET_56 equals ATTR_SET_55 without its middle element, so 16842961 sits at position 1 here
   * but at position 2 in ATTR_SET_55.
   */
  public static final int[] ATTR_SET_56 = new int[] { 16842755, 16842961 };
  public static final int[] ATTR_SET_57 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
  public static final int[] ATTR_SET_58 = new int[] { 16843173, 16844052 };
  public static final int[] ATTR_SET_59 = new int[] { 2130968625, 2130968694, 2130968716, 2130968929, 2130968952, 2130969172, 2130969173, 2130969174, 2130969175, 2130969481, 2130969553, 2130969554, 2130969555, 2130969875 };
  public static final int[] ATTR_SET_60 = new int[] { 2130969337, 2130969338, 2130969339, 2130969483, 2130969485, 2130969486, 2130969488, 2130969490 };
  public static final int[] ATTR_SET_61 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968956, 2130969131, 2130969453, 2130969455, 2130969838, 2130969840, 2130969842 };
  /**
   * ATTR_SET_62 and ATTR_SET_64 both have 21 elements and match through position 15. From position
   * 16 they differ: 2130969877 sits at position 16 here but at 17 in ATTR_SET_64, and each array
   * holds one value the other lacks.
   */
  public static final int[] ATTR_SET_62 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968956, 2130969131, 2130969453, 2130969455, 2130969840, 2130969842, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881 };
  public static final int[] ATTR_SET_63 = new int[] { 2130968956, 2130968998, 2130969131, 2130969221, 2130969455, 2130969501, 2130969504, 2130969505, 2130969506, 2130969507, 2130969613, 2130969840 };
  public static final int[] ATTR_SET_64 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968956, 2130969131, 2130969453, 2130969455, 2130969840, 2130969842, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880 };
  public static final int[] ATTR_SET_65 = new int[] { 2130969131, 2130969455, 2130969456, 2130969457, 2130969473, 2130969475, 2130969476, 2130969844, 2130969845, 2130969846, 2130969870, 2130969871, 2130969872 };
  public static final int[] ATTR_SET_66 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968679, 2130968680, 2130968681, 2130968760, 2130968909, 2130968910, 2130969135, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969302, 2130969307, 2130969391, 2130969396, 2130969402, 2130969406 };
  public static final int[] ATTR_SET_67 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968986, 2130968991, 2130969397, 2130969598 };
  public static final int[] ATTR_SET_68 = new int[] { 16842931, 16842996, 16842997, 16843137 };
  public static final int[] ATTR_SET_69 = new int[] { 2130969176, 2130969181 };
  public static final int[] ATTR_SET_70 = new int[] { 16843436, 16843437 };
  public static final int[] ATTR_SET_71 = new int[] { 2130968652, 2130968653, 2130968654, 2130968655, 2130968659 };
  public static final int[] ATTR_SET_72 = new int[] { 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345 };
  public static final int[] ATTR_SET_73 = new int[] { 16843296, 16843916, 2130969011, 2130969606, 2130969607, 2130969608, 2130969609 };
  public static final int[] ATTR_SET_74 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968659, 2130968660, 2130968938, 2130969019, 2130969158, 2130969160, 2130969161, 2130969162, 2130969164, 2130969165, 2130969551, 2130969582, 2130969590, 2130969651, 2130969652, 2130969813 };
  public static final int[] ATTR_SET_75 = new int[] { 16842766, 2130968765, 2130969577, 2130969612 };
  public static final int[] ATTR_SET_76 = new int[] { 16843277, 2130968659, 2130968967, 2130968968, 2130968969, 2130968970, 2130969468, 2130969533, 2130969892, 2130969893, 2130969894 };
  public static final int[] ATTR_SET_77 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969193, 2130969205, 2130969206, 2130969213, 2130969214, 2130969219 };
  public static final int[] ATTR_SET_78 = new int[] { 16843237, 2130968744, 2130968767, 2130968769, 2130968770, 2130968771, 2130968772, 2130969551, 2130969582, 2130969590, 2130969642, 2130969651, 2130969652 };
  public static final int[] ATTR_SET_79 = new int[] { 16843015, 2130968722, 2130968724, 2130968726, 2130968727, 2130968732, 2130968759, 2130968774, 2130969036, 2130969043, 2130969860 };
  public static final int[] ATTR_SET_80 = new int[] { 2130969643, 2130969644 };
  public static final int[] ATTR_SET_81 = new int[] { 2130968987, 2130968989, 2130968990, 2130968992, 2130969230 };
  public static final int[] ATTR_SET_82 = new int[] { 2130968732, 2130969860 };
  public static final int[] ATTR_SET_83 = new int[] { 2130969582, 2130969590 };
  public static final int[] ATTR_SET_84 = new int[] { 2130969775, 2130969776, 2130969777, 2130969778, 2130969831, 2130969832, 2130969833 };
  public static final int[] ATTR_SET_85 = new int[] { 16843958, 16844159, 2130969312 };
  public static final int[] ATTR_SET_86 = new int[] { 16842804, 16844159, 2130969312 };
  public static final int[] ATTR_SET_87 = new int[] { 2130968659, 2130968808, 2130969222 };
  public static final int[] ATTR_SET_88 = new int[] { 2130969332, 2130969334, 2130969462, 2130969661, 2130969798 };
  public static final int[] ATTR_SET_89 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
  public static final int[] ATTR_SET_90 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968624, 2130968913, 2130969164, 2130969165, 2130969471, 2130969596, 2130969821 };
  public static final int[] ATTR_SET_91 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969522, 2130969653 };
  public static final int[] ATTR_SET_92 = new int[] { 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412 };
  public static final int[] ATTR_SET_93 = new int[] { 2130968627, 2130968630, 2130968998, 2130969452, 2130969454, 2130969501, 2130969526, 2130969527, 2130969528, 2130969840 };
  public static final int[] ATTR_SET_94 = new int[] { 2130969474, 2130969477 };
  public static final int[] ATTR_SET_95 = new int[] { 2130968633, 2130968953, 2130969236, 2130969413, 2130969453, 2130969600 };
  public static final int[] ATTR_SET_96 = new int[] { 2130968971, 2130969237 };
  public static final int[] ATTR_SET_97 = new int[] { 2130969703, 2130969704, 2130969705 };
  public static final int[] ATTR_SET_98 = new int[] { 16843093, 16843097, 16843173, 2130969336, 2130969582 };
  /**
   * ATTR_SET_99 has all of its positions from 0 to 15 named. Position 13 reads 2130969219, which
   * is also the last element of ATTR_SET_77, at position 9 there.
   */
  public static final int[] ATTR_SET_99 = new int[] { 2130968614, 2130968659, 2130969019, 2130969191, 2130969192, 2130969197, 2130969198, 2130969202, 2130969203, 2130969204, 2130969216, 2130969217, 2130969218, 2130969219, 2130969227, 2130969398 };
  public static final int[] ATTR_SET_100 = new int[] { 2130969138, 2130969200, 2130969400, 2130969483, 2130969488, 2130969490, 2130969582, 2130969590 };
  public static final int[] ATTR_SET_101 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968700, 2130968989, 2130968990, 2130969009, 2130969019, 2130969138, 2130969192, 2130969194, 2130969196, 2130969197, 2130969198, 2130969199, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969215, 2130969217, 2130969219, 2130969220, 2130969398, 2130969582, 2130969590, 2130969654, 2130969655, 2130969656, 2130969657, 2130969822 };
  public static final int[] ATTR_SET_102 = new int[] { 2130968805, 2130969702 };
  public static final int[] ATTR_SET_103 = new int[] { 2130968640, 2130968995, 2130968996, 2130968997, 2130969311, 2130969387, 2130969395, 2130969458, 2130969466, 2130969479, 2130969552, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969823, 2130969824, 2130969825 };
  public static final int[] ATTR_SET_104 = new int[] { 16843126, 16843465, 2130969480 };
  public static final int[] ATTR_SET_105 = new int[] { 2130969639 };
  public static final int[] ATTR_SET_106 = new int[] { 16842972, 16843551, 2130969278, 2130969453, 2130969873 };
  public static final int[] ATTR_SET_107 = new int[] { 2130969368 };
  public static final int[] ATTR_SET_108 = new int[] { 2130969404, 2130969865 };
  public static final int[] ATTR_SET_109 = new int[] { 2130969482, 2130969489 };
  public static final int[] ATTR_SET_110 = new int[] { 16842948, 16842987, 16842993, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969238, 2130969550, 2130969619, 2130969630 };
  public static final int[] ATTR_SET_111 = new int[] { 2130969186 };
  public static final int[] ATTR_SET_112 = new int[] { 2130968689 };
  public static final int[] ATTR_SET_113 = new int[] { 16842804, 16843087, 16843088, 2130968659, 2130968975, 2130968977, 2130969019, 2130969129, 2130969146, 2130969462, 2130969651, 2130969652, 2130969796 };
  public static final int[] ATTR_SET_114 = new int[] { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968628, 2130968629, 2130968642, 2130968649, 2130968659, 2130968810, 2130968903, 2130968976, 2130969134, 2130969138, 2130969146, 2130969166, 2130969235, 2130969529, 2130969530, 2130969564, 2130969565, 2130969567, 2130969658, 2130969668, 2130969859, 2130969874 };
  public static final int[] ATTR_SET_115 = new int[] { 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943 };
  public static final int[] ATTR_SET_116 = new int[] { 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130969582, 2130969590, 2130969651, 2130969652 };
  public static final int[] ATTR_SET_117 = new int[] { 16843039, 16843040, 16843840, 2130968659, 2130968684, 2130968932, 2130969582, 2130969590 };
  public static final int[] ATTR_SET_118 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969136, 2130969137, 2130969225, 2130969226, 2130969405, 2130969773, 2130969774, 2130969779, 2130969780, 2130969781, 2130969785, 2130969786, 2130969787, 2130969791, 2130969792, 2130969793, 2130969827, 2130969828, 2130969829, 2130969834 };
  public static final int[] ATTR_SET_119 = new int[] { 2130969615, 2130969616, 2130969617 };
  public static final int[] ATTR_SET_120 = new int[] { 16843039, 2130968612, 2130968631, 2130968656, 2130968659, 2130968660, 2130969019, 2130969388, 2130969582, 2130969590 };
  public static final int[] ATTR_SET_121 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969517 };
  public static final int[] ATTR_SET_122 = new int[] { 16842960, 2130968911 };
  public static final int[] ATTR_SET_123 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  /**
   * ATTR_SET_124 holds only 16843161, the value at position 1 of ATTR_SET_9 and at position 0 of
   * ATTR_SET_10.
   */
  public static final int[] ATTR_SET_124 = new int[] { 16843161 };
  public static final int[] ATTR_SET_125 = new int[] { 2130968978 };
  public static final int[] ATTR_SET_126 = new int[] { 16843044, 16843045, 16843074, 2130969601, 2130969623, 2130969669, 2130969670, 2130969672, 2130969782, 2130969783, 2130969784, 2130969826, 2130969836, 2130969837 };
  public static final int[] ATTR_SET_127 = new int[] { 2130969860 };
  public static final int[] ATTR_SET_128 = new int[] { 16842754, 16842994, 16843087 };
  public static final int[] ATTR_SET_129 = new int[] { 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969696, 2130969697, 2130969699, 2130969700, 2130969701 };
  /**
   * ATTR_SET_130 has sixteen elements. Traced: ATTR_SET_130_INDEX_14 gives 14, and
   * ATTR_SET_130[14] is 2130969706; position 15, the last, holds 2130969761 and has no constant.
   */
  public static final int[] ATTR_SET_130 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969116, 2130969126, 2130969706, 2130969761 };
  public static final int[] ATTR_SET_131 = new int[] { 2130969756 };
  /**
   * More position constants refer into ATTR_SET_132 than into any other array here, 72 of them.
   * Traced: ATTR_SET_132_INDEX_73 gives 73, which reads 2130969667, the final element of the 74.
   */
  public static final int[] ATTR_SET_132 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968954, 2130968955, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969044, 2130969045, 2130969048, 2130969140, 2130969141, 2130969142, 2130969143, 2130969149, 2130969150, 2130969151, 2130969152, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969510, 2130969511, 2130969512, 2130969519, 2130969520, 2130969521, 2130969582, 2130969590, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969665, 2130969666, 2130969667 };
  public static final int[] ATTR_SET_133 = new int[] { 16842804, 2130969033, 2130969034 };
  public static final int[] ATTR_SET_134 = new int[] { 16842927, 16843072, 2130968723, 2130968818, 2130968819, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130969331, 2130969333, 2130969389, 2130969398, 2130969460, 2130969461, 2130969517, 2130969660, 2130969662, 2130969663, 2130969797, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969808, 2130969809 };
  public static final int[] ATTR_SET_135 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968659 };
  public static final int[] ATTR_SET_136 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969838 };
  public static final int[] ATTR_SET_137 = new int[] { 16842960, 2130968648, 2130968907, 2130968908, 2130969014, 2130969237, 2130969450, 2130969501, 2130969631, 2130969839, 2130969841 };
  public static final int[] ATTR_SET_138 = new int[] { 2130968911, 2130969542, 2130969543, 2130969544, 2130969545 };
  public static final int[] ATTR_SET_139 = new int[] { 16842752, 16842970, 2130969484, 2130969487, 2130969771 };
  public static final int[] ATTR_SET_140 = new int[] { 16842964, 2130968659, 2130968660 };
  /**
   * ATTR_SET_141 holds only 16842948, which is also position 0 of ATTR_SET_38, ATTR_SET_39,
   * ATTR_SET_41 and ATTR_SET_66.
   */
  public static final int[] ATTR_SET_141 = new int[] { 16842948 };
  /**
   * ATTR_SET_142 is the last array; it holds three values, and no constant names its positions.
   * Its first element, 16842960, also appears in ATTR_SET_9, ATTR_SET_55 and ATTR_SET_122, at
   * position 0 or 1 in each.
   */
  public static final int[] ATTR_SET_142 = new int[] { 16842960, 16842994, 16842995 };
}
