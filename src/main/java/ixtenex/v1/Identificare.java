/*
 * Validates one declaration tag and cross-checks its values. checkTag reads the attributes from
 * _validator in a fixed sequence and stores each one as a text field, usually paired with a parsed
 * _f field; it reports errors on the fly. aggregation reads those stored fields and runs the date,
 * scadenta, nr_evid and P-amount rules, so checkTag must have run first for the same tag.
 * initialization resets the stored fields to null, 0 or false so the object can be reused. The
 * reads after Data_M, and endValidation, run only when cod_obligatie is non-null.
 */
package ixtenex.v1;

import dec.DECConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Identificare extends DataObjectRoot {
    Date scadenta_f;

    /**
     * Each String field paired with an _f long holds the text returned by the validator read, and
     * the _f holds the _validator._integerValue taken straight after that read; a field that was
     * never read keeps 0, which the aggregation arithmetic treats as an empty amount.
     */
    String luna;
    long luna_f;
    String luna_r;
    String an;
    long an_f;

    String d_alte;
    long d_alte_f;
    String d_reglem;
    long d_reglem_f;
    String d_rec;
    long d_rec_f;
    String d_recN;
    long d_recN_f;
    String d_anulare;
    String temei;
    long d_anulare_f;
    long temei_f;
    String cod_obligatie;
    String scadenta;
    String cod_bug;
    String nr_evid;
    String totalPlata_A;
    long totalPlata_A_f;
    String nume_declar;
    String prenume_declar;
    String functie_declar;
    String cif;
    long cif_f;
    String caen;
    long caen_f;
    String denumire;
    String adresa;
    String telefon;
    String fax;
    String email;
    String cifR;
    long cifR_f;
    String denR;
    String adrR;
    String telR;
    String faxR;
    String emailR;
    String P01;
    long P01_f;
    String P01a;
    long P01a_f;
    String P02;
    long P02_f;
    String P02a;
    long P02a_f;
    String P03;
    long P03_f;
    String P03a;
    long P03a_f;
    String P04;
    long P04_f;
    String P05;
    long P05_f;
    String P051;
    long P051_f;
    String P052;
    long P052_f;
    String P0521;
    long P0521_f;
    String P0522;
    long P0522_f;
    String P053;
    long P053_f;
    String P0531;
    long P0531_f;
    String P06;
    long P06_f;
    String P061;
    long P061_f;
    String P062;
    long P062_f;
    String P06a;
    long P06a_f;
    String P07;
    long P07_f;
    String P08;
    long P08_f;
    String P09;
    long P09_f;
    String P10;
    long P10_f;
    String P11;
    long P11_f;
    String P111;
    long P111_f;
    String P112;
    long P112_f;
    String P12;
    long P12_f;
    String P13;
    long P13_f;
    String P14;
    long P14_f;
    String P15;
    long P15_f;
    String P16;
    long P16_f;
    /**
     * Substrings of nr_evid, filled only in aggregation and only when nr_evid_ok and scadenta_ok
     * are set and scadenta has 6 characters; otherwise they stay null and the R18 position checks
     * are skipped.
     */
    String poz1_2;
    String poz3_5;
    String poz6_7;
    String poz8_11;
    String poz12_17;
    String poz18;
    String poz19_21;
    String poz22_23;
    /**
     * Each copies _validator._attributeOK at the moment its attribute is read, because later reads
     * overwrite that flag before aggregation runs.
     */
    boolean nr_evid_ok = false;
    boolean scadenta_ok = false;
    Date data_s_f;
    String data_s;
    String luna_i;
    long luna_i_f;
    String an_i;
    long an_i_f;
    String primul_an_modif;
    long primul_an_modif_f;
    String ultimul_an_modif;
    long ultimul_an_modif_f;
    Date data_m_f;
    String data_m;
    Date data_i_f;
    String data_i;
    boolean data_m_ok;

    public Identificare(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent);
    }

    /**
     * Reads the attributes strictly in the order the validator serves them. _integerValue,
     * _dateValue and _attributeOK describe only the most recent read, so each _f or _ok assignment
     * must come right after its read; moving a read between them would store the wrong value.
     */
    public void checkTag(int codTag) {

        // sdf parses the 6-character DDMMYY scadenta; sdf1 only formats it for the console output
        // after emailR.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");

        // cal is reused for Data_S, Data_M, 1 January targets, Data_I and Data_S again, so what it
        // holds at any point is whatever the last setTime or set left in it; cal1 only ever holds
        // Data_M.
        Calendar cal = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();

        startValidation(codTag);

        data_s = _validator.nextAttribute("Data_S", 10, 3, 1);
        // Calendar.MONTH is zero-based, hence the +1: a Data_S of 31.12.2022 gives an "2022" and
        // luna "12". These values are replaced later by the explicit luna and an attributes when
        // the method goes on.
        data_s_f = _validator._dateValue;
        if (_validator._attributeOK) {
            cal.setTime(data_s_f);
            an_f = cal.get(Calendar.YEAR);
            an = Long.toString(an_f);
            luna_f = cal.get(Calendar.MONTH) + 1;
            luna = Long.toString(luna_f);

            // With the extract flag set to 1, the method stops after a valid Data_S, leaving only
            // data_s, data_s_f, an and luna filled and skipping endValidation.
            if (_validator._extractValuesFlag == 1) {
                return;
            }
        } else {
            // The message is built with the invalid Data_S text substituted for @0@; the method
            // then continues with data_s_f as the validator left it.
            _validator.addError(1, "R_date", "camp data invalid", _validator.fillParams("Data de sfarsit (@0@)"
                    + "nu este o data calendaristica corecta in formatul zz.ll.aaaa", new Object[]{data_s}));
        }
        d_rec = _validator.nextAttributeInInterval(0, 2, "d_rec", 1, 1, 1);
        d_rec_f = _validator._integerValue;
        d_recN = _validator.nextAttributeInInterval(1, 1, "d_recN", 1, 1, 0);
        d_recN_f = _validator._integerValue;
        // R2a: a d_recN of 1 requires d_rec to be 2; for example, d_recN 1 with d_rec 0 reports an
        // error, while d_recN 0 never does.
        if ((d_recN_f == 1) && (d_rec_f != 2)) {
            _validator.addError(1, "R2a", "", _validator.fillParams("d_rec(@0@) =2 daca d_recN (@1@) =1  ", new Object[]{d_rec, d_recN}));
        }
        d_anulare = _validator.nextAttributeInInterval(0, 1, "d_anulare", 1, 1, 1);
        d_anulare_f = _validator._integerValue;
        temei = _validator.nextAttributeInInterval(1, 2, "temei", 1, 1, 0);
        temei_f = _validator._integerValue;
        // R4b tests the text of temei, not temei_f, so an absent temei with d_anulare 1 is
        // reported.
        if ((d_anulare_f == 1) && (temei == null)) {
            _validator.addError(1, "R4b", "", _validator.fillParams("Atunci cand campul d_anulare@0@ este bifat atunci temei @1@ <> null", new Object[]{d_anulare, temei}));
        }
        // When this comes back null, everything after the Data_M read is skipped, including
        // endValidation, and those fields keep their initialization values.
        cod_obligatie = _validator.nextAttributeInList(_params.nomenclat_cod_obl, "cod_obligatie", 3, 4, 1);

        luna_i = _validator.nextAttributeInInterval(1, 12, "luna_i", 2, 1, 1);
        luna_i_f = _validator._integerValue;
        an_i = _validator.nextAttributeInInterval(2021, 2050, "an_i", 4, 1, 1);
        an_i_f = _validator._integerValue;
        // These explicit luna and an values overwrite the ones derived from Data_S, so R8 and R9
        // below compare them against the month and year of Data_S.
        luna = _validator.nextAttributeInInterval(1, 12, "luna", 2, 1, 1);
        luna_f = _validator._integerValue;
        an = _validator.nextAttributeInInterval(2022, 2050, "an", 4, 1, 1);
        an_f = _validator._integerValue;
        d_alte = _validator.nextAttributeInInterval(0, 1, "d_alte", 1, 1, 1);
        d_alte_f = _validator._integerValue;
        d_reglem = _validator.nextAttributeInInterval(0, 1, "d_reglem", 1, 1, 1);
        d_reglem_f = _validator._integerValue;
        // Both flags accept only 0 or 1; primul_an_modif picks the R15.1 variant and
        // ultimul_an_modif picks the R16 variant in aggregation.
        primul_an_modif = _validator.nextAttributeInInterval(0, 1, "primul_an_modif", 4, 1, 0);
        primul_an_modif_f = _validator._integerValue;
        ultimul_an_modif = _validator.nextAttributeInInterval(0, 1, "ultimul_an_modif", 4, 1, 0);
        ultimul_an_modif_f = _validator._integerValue;

        data_m = _validator.nextAttribute("Data_M", 10, 3, 0);
        data_m_f = _validator._dateValue;
        // Kept apart because _attributeOK is overwritten by every later read. Right up to the
        // Data_I read it still refers to Data_M, and R12.2 and the Data_I read depend on that.
        data_m_ok = _validator._attributeOK;

        if (cod_obligatie != null) {
            //R12.2
            if (data_m != null) {
                // R12.2: a valid Data_M must fall in year an_i; for example, Data_M 01.07.2022
                // with an_i 2023 is reported.
                if (_validator._attributeOK) {
                    cal.setTime(data_m_f);
                    if (cal.get(Calendar.YEAR) != an_i_f) {
                        _validator.addError(1, "R12.2", "", _validator.fillParams("Data Data_M<>null, atunci anul(Data_M)(@0@)=an_i(@1@)", new Object[]{Integer.toString(cal.get(Calendar.YEAR)), an_i}));
                    }
                }
            }
            // Data_I is read only when the Data_M read left _attributeOK true; otherwise data_i
            // and data_i_f keep their reset values, and the R6, R7 and aggregation Data_I checks
            // are skipped.
            if (_validator._attributeOK) {
                data_i = _validator.nextAttribute("Data_I", 10, 3, 1);
                data_i_f = _validator._dateValue;
                // The R15 rules for Data_I apply only when d_alte is not 1.
                if (d_alte_f != 1) {

                    if ((data_m != null) && (data_m_ok)) {

                        // R15.1 Data_I=Data_M daca d_alte=0 si daca primul_an_modif=0
                        // R15.1 pentru data_m<> 01.01 din anul an_i atunci daca primul_an_modif=1, avem Data_I=01.01.AN 
                        cal1.setTime(data_m_f);
                        // set() keeps the hour, minute and second cal already held, so both
                        // sides of the comparison below pass through setTimeToMidnight.
                        cal.set(cal1.get(Calendar.YEAR), Calendar.JANUARY, 1);

                        // With primul_an_modif 1, Data_I must be 1 January of Data_M's year,
                        // compared at midnight: Data_M 15.04.2022 requires Data_I 01.01.2022.
                        if (primul_an_modif_f == 1) {
                            if (data_i_f != null) {
                                if (setTimeToMidnight(data_i_f).compareTo(setTimeToMidnight(cal.getTime())) != 0) {
                                    _validator.addError(1, "R15.1", "", _validator.fillParams("Data_I(@0@)=01.01.Anul(data_m)(@1@)", new Object[]{data_i, cal.getTime().toString()}));
                                }
                            }
                        } else {
                            // Otherwise Data_I must equal Data_M as full Date values, with no
                            // time-of-day reset.
                            if ((data_i_f != null) && (data_i_f.compareTo(data_m_f) != 0)) {
                                _validator.addError(1, "R15.1", "", _validator.fillParams("Data_I(@0@)=Data_M(@1@)", new Object[]{data_i, data_m}));
                            }
                        }

                    }
                    // Without Data_M, Data_I must be 1 January of an_i: an_i 2022 requires
                    // 01.01.2022. The message shows that target through Date.toString, not in the
                    // zz.ll.aaaa form.
                    if ((data_m == null)) {
                        // Data_M=null  
                        // Data_I=01.01.an_i
                        cal.set((int) an_i_f, Calendar.JANUARY, 1);
                        if (data_i_f != null && (setTimeToMidnight(data_i_f).compareTo(setTimeToMidnight(cal.getTime())) != 0)) {
                            _validator.addError(1, "R15.2", "", _validator.fillParams("Data_I(@0@)=01.01.an_i(@1@)", new Object[]{data_i, cal.getTime().toString()}));
                        }
                    }
                }
            }

            // R6: the month of Data_I, made 1-based, must equal luna_i; Data_I 01.04.2022 requires
            // luna_i 4.
            if ((data_i != null) && (data_i_f != null)) {
                cal.setTime(data_i_f);
                int luna_din_data_i = cal.get(Calendar.MONTH) + 1;
                if (luna_din_data_i != luna_i_f) {
                    _validator.addError(1, "R6", "", _validator.fillParams("-  Luna de inceput de  exercitiu financiar (@0@)  nu corespunde cu  Data de inceput de  exercitiu financiar (@1@) ",
                            new Object[]{luna_i, Integer.toString(luna_din_data_i)}));
                }
            }
            // cal holds Data_I here whenever data_i_f is set; without a valid Data_I there is no
            // year to compare.
            int anul_din_data_i = cal.get(Calendar.YEAR);
            if (data_i_f != null && anul_din_data_i != an_i_f) {
                _validator.addError(1, "R7", "", _validator.fillParams("- Anul de inceput de  exercitiu financiar (@0@)   nu corespunde cu  Data de inceput de  exercitiu financiar  (@1@)  ",
                        new Object[]{an_i, Integer.toString(anul_din_data_i)}));
            }

            // R8 and R9 compare the month and year of Data_S with the luna and an attributes;
            // Data_S 31.12.2022 requires luna 12 and an 2022.
            if (data_s_f != null) {
                cal.setTime(data_s_f);
                int luna_din_data_s = cal.get(Calendar.MONTH) + 1;
                if (luna_din_data_s != luna_f) {
                    _validator.addError(1, "R8", "", _validator.fillParams("-  Luna de sfarsit de  exercitiu financiar (@0@)  nu corespunde cu  Data de sfarsit de  exercitiu financiar (@1@) ",
                            new Object[]{luna, Integer.toString(luna_din_data_s)}));
                }
                int anul_din_data_s = cal.get(Calendar.YEAR);
                if (anul_din_data_s != an_f) {
                    _validator.addError(1, "R9", "", _validator.fillParams("- Anul de sfarsit de  exercitiu financiar  (@0@)    nu corespunde cu  Data de sfarsit de  exercitiu financiar  (@1@)  ",
                            new Object[]{an, Integer.toString(anul_din_data_s)}));
                }

            }

            // R17 only checks the length; the content is checked by the numeric parse below and by
            // the month rule in aggregation.
            scadenta = _validator.nextAttribute("scadenta", 6, 4, 1);
            scadenta_ok = _validator._attributeOK;
            if ((scadenta != null) && (scadenta.length() != 6)) {
                // R17
                _validator.addError(1, "R17", "camp scadenta invalid", _validator.fillParams("Scadenta @0@ trebuie sa fie format ZZLLAA ", new Object[]{scadenta}));
            }

            // scadenta trebuie sa fie numerica
            try {
                // The parsed number is discarded; the call only detects non-digit text such as
                // "25.03.22", which is reported under the nenumerica key.
                Integer.parseInt(scadenta);
            } catch (Throwable e) {
                _validator.addError(1, "Scadenta nenumerica", " ", "ERR- a aparut o eroare la formatul scadentei care trebuie sa fie ZZLLAA ");
            }

            cod_bug = _validator.nextAttribute("cod_bug", 10, 4, 1);

            // nr_evid se verifica in aggregation
            nr_evid = _validator.nextAttribute("nr_evid", 23, 4, 1);
            // Saved for aggregation, which splits nr_evid into positions only when this read
            // succeeded.
            nr_evid_ok = _validator._attributeOK;

            // Both interval bounds are 0, so 0 is the only value this read accepts.
            totalPlata_A = _validator.nextAttributeInInterval(0, 0, "totalPlata_A", 0, 1, 1);
            totalPlata_A_f = _validator._integerValue;
            nume_declar = _validator.nextAttribute("nume_declar", 75, 4, 1);
            prenume_declar = _validator.nextAttribute("prenume_declar", 75, 4, 1);
            functie_declar = _validator.nextAttribute("functie_declar", 50, 4, 1);
            // cif and cifR go through two different validator methods, nextAttributeAsCui and
            // nextAttributeAsCif.
            cif = _validator.nextAttributeAsCui("cif", 1);
            cif_f = _validator._integerValue;
            caen = _validator.nextAttributeInList(_params.nomenclat_caen, "CAEN", 4, 4, 1);
            caen_f = _validator._integerValue;
            denumire = _validator.nextAttribute("denumire", 200, 4, 1);
            adresa = _validator.nextAttribute("adresa", 1000, 4, 1);
            telefon = _validator.nextAttribute("telefon", 15, 4, 0);
            fax = _validator.nextAttribute("fax", 15, 4, 0);
            email = _validator.nextAttribute("email", 200, 4, 0);

            cifR = _validator.nextAttributeAsCif("cifR", 0);
            cifR_f = _validator._integerValue;
            denR = _validator.nextAttribute("denR", 200, 4, 0);
            adrR = _validator.nextAttribute("adrR", 1000, 4, 0);
            telR = _validator.nextAttribute("telR", 15, 4, 0);
            faxR = _validator.nextAttribute("faxR", 15, 4, 0);
            emailR = _validator.nextAttribute("emailR", 200, 4, 0);
            try {
                // Output goes only to the console, and a parse failure is printed, not reported as
                // a validation error. SimpleDateFormat is lenient by default, so an out-of-range
                // day or month rolls over into a later date instead of failing.
                if (scadenta != null)
                    System.out.println(sdf1.format(sdf.parse(scadenta)));
            } catch (ParseException ex) {
                System.out.println(ex.toString());
            }

            // P01, P01a, P02, P04, P06a, P09 and P10 have a lower bound of 0; the other amounts
            // take DECConst.M_LONG_15 as their lower bound. All the _f values feed the arithmetic
            // rules in aggregation.
            P01 = _validator.nextAttributeInInterval(0, DECConst.LONG_15, "P01", 0, 1, 0);
            P01_f = _validator._integerValue;
            P01a = _validator.nextAttributeInInterval(0, DECConst.LONG_15, "P01a", 0, 1, 0);
            P01a_f = _validator._integerValue;
            P02 = _validator.nextAttributeInInterval(0, DECConst.LONG_15, "P02", 0, 1, 0);
            P02_f = _validator._integerValue;
            P02a = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P02a", 0, 1, 0);
            P02a_f = _validator._integerValue;
            P03 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P03", 0, 1, 0);
            P03_f = _validator._integerValue;
            P03a = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P03a", 0, 1, 0);
            P03a_f = _validator._integerValue;
            P04 = _validator.nextAttributeInInterval(0, DECConst.LONG_15, "P04", 0, 1, 0);
            P04_f = _validator._integerValue;
            P05 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P05", 0, 1, 0);
            P05_f = _validator._integerValue;
            P051 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P051", 0, 1, 0);
            P051_f = _validator._integerValue;
            P052 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P052", 0, 1, 0);
            P052_f = _validator._integerValue;
            P0521 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P0521", 0, 1, 0);
            P0521_f = _validator._integerValue;
            P0522 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P0522", 0, 1, 0);
            P0522_f = _validator._integerValue;
            P053 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P053", 0, 1, 0);
            P053_f = _validator._integerValue;
            P0531 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P0531", 0, 1, 0);
            P0531_f = _validator._integerValue;
            P06 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P06", 0, 1, 0);
            P06_f = _validator._integerValue;
            P061 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P061", 0, 1, 0);
            P061_f = _validator._integerValue;
            P062 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P062", 0, 1, 0);
            P062_f = _validator._integerValue;
            P06a = _validator.nextAttributeInInterval(0, DECConst.LONG_15, "P06a", 0, 1, 0);
            P06a_f = _validator._integerValue;
            P07 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P07", 0, 1, 0);
            P07_f = _validator._integerValue;
            P08 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P08", 0, 1, 0);
            P08_f = _validator._integerValue;
            P09 = _validator.nextAttributeInInterval(0, DECConst.LONG_15, "P09", 0, 1, 0);
            P09_f = _validator._integerValue;
            P10 = _validator.nextAttributeInInterval(0, DECConst.LONG_15, "P10", 0, 1, 0);
            P10_f = _validator._integerValue;
            P11 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P11", 0, 1, 0);
            P11_f = _validator._integerValue;
            P111 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P111", 0, 1, 0);
            P111_f = _validator._integerValue;
            P112 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P112", 0, 1, 0);
            P112_f = _validator._integerValue;
            P12 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P12", 0, 1, 0);
            P12_f = _validator._integerValue;
            P13 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P13", 0, 1, 0);
            P13_f = _validator._integerValue;
            P14 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P14", 0, 1, 0);
            P14_f = _validator._integerValue;
            P15 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P15", 0, 1, 0);
            P15_f = _validator._integerValue;
            P16 = _validator.nextAttributeInInterval(DECConst.M_LONG_15, DECConst.LONG_15, "P16", 0, 1, 0);
            P16_f = _validator._integerValue;
            // Reached only on the non-null cod_obligatie path, so a tag without one never gets
            // endValidation from this method.
            endValidation(codTag);
        }
    }

    /**
     * Runs the cross-field rules on the values checkTag stored. The date, scadenta and nr_evid
     * rules all sit under the scadenta-length guard, while the P-amount rules at the end run on
     * every call; with every amount left at 0, all of those amount checks pass.
     */
    public void aggregation(int codTag) {
        Calendar cal = Calendar.getInstance();

        long val = 0;
        String scadenta1 = null;
        String scadenta6 = null;

        if (data_s_f != null) {
            cal.setTime(data_s_f);
        }
        cal.set(Calendar.DATE, 25);
        // A null scadenta, or one of 4 characters or fewer, skips R16, the scadenta month rule and
        // every R18 check.
        if (scadenta != null && scadenta.length() > 4) {
            if (scadenta_ok) {
                // scadenta_f is parsed only from a valid 6-character scadenta; a parse failure is
                // reported as R17.
                if (scadenta != null && scadenta.length() == 6) {
                    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
                    try {
                        scadenta_f = sdf.parse(scadenta);
                    } catch (Throwable e) {
                        _validator.addError(1, "R17", "camp scadenta invalid", _validator.fillParams("Scadenta @0@ nu este in formatul zzllaa", new Object[]{scadenta}));
                    }
                }
            }
            // A length other than 23 is reported here; a null nr_evid skips the error and goes on
            // to the split branch, where nr_evid_ok decides.
            if (nr_evid != null && nr_evid.length() != 23) {
                _validator.addError(1, "R18", "camp numar evidenta invalid", "");
            } else {
                if (nr_evid_ok) {
                    // The number is split into positions only when scadenta is the 6-character
                    // ZZLLAA. Otherwise every poz field stays null and the R18 position checks
                    // below are skipped.
                    if (scadenta_ok && scadenta.length() == 6) {
                        // substring takes a zero-based start and an exclusive end, so poz1_2 is
                        // characters 1-2, poz3_5 is characters 3-5, and so on up to poz22_23, the
                        // last two of the 23 characters.
                        poz1_2 = nr_evid.substring(0, 2);
                        poz3_5 = nr_evid.substring(2, 5);
                        poz6_7 = nr_evid.substring(5, 7);
                        poz8_11 = nr_evid.substring(7, 11);
                        poz12_17 = nr_evid.substring(11, 17);
                        poz18 = nr_evid.substring(17, 18);
                        poz19_21 = nr_evid.substring(18, 21);
                        poz22_23 = nr_evid.substring(21, 23);
                        scadenta1 = scadenta.replace(".", "");
                    }
                }
            }

            if (data_m_f != null) {
                cal.setTime(data_m_f);
            }
            // convertedDate1 is Data_M plus one year minus one day: Data_M 01.01.2022 gives
            // 31.12.2022.
            cal.add(Calendar.YEAR, 1);
            cal.add(Calendar.DAY_OF_YEAR, -1);
            Date convertedDate1 = cal.getTime();
            if (data_m_f != null) {
                // cal is reset to Data_M before the second shift, so convertedDate2 is Data_M plus
                // one year minus two days (30.12.2022 in the same example), not derived from
                // convertedDate1.
                cal.setTime(data_m_f);
            }
            cal.add(Calendar.YEAR, 1);
            cal.add(Calendar.DAY_OF_YEAR, -2);
            Date convertedDate2 = cal.getTime();

// R16
            if (d_alte_f == 0) {
                if (data_m_f != null) {
                    if (ultimul_an_modif_f == 1) {
                        // trebuie ca Data_S=31.12.an_Data_M
                        // data_m+1 an=data_s

                        if (data_s_f != null && data_s_f.getYear() != data_m_f.getYear() + 1) {
                            _validator.addError(1, "R16", "", _validator.fillParams("trebuie ca Data_S(@0@)=31.12.an (@1@)", new Object[]{data_s, convertedDate1.toString()}));
                        }

                    } else {
                        // Data_S at midnight must equal convertedDate1 or convertedDate2; the
                        // error fires only when it differs from both, so either 31.12.2022 or
                        // 30.12.2022 passes for Data_M 01.01.2022.
                        if (data_s_f != null && ((((setTimeToMidnight(data_s_f)).after(convertedDate1)) || (setTimeToMidnight(data_s_f).before(convertedDate1)))
                                && (((setTimeToMidnight(data_s_f)).after(convertedDate2)) || (setTimeToMidnight(data_s_f).before(convertedDate2))))) {
                            _validator.addError(1, "R16", "", _validator.fillParams("trebuie ca Data_S(@0@)=data_m (@2@) + 364zile sau 365 zile an bisect(@1@) / (@3@) ", new Object[]{data_s, convertedDate1.toString(), data_m, convertedDate2.toString()}));
                        }
                    }
                }
            }
            if (data_i_f != null && data_s_f != null) {
                // Data_S on the same day as Data_I passes; only an earlier Data_S is reported.
                if (data_s_f.before(data_i_f)) {
                    _validator.addError(1, "R16", "", _validator.fillParams("Trebuie ca Data_s(@0@)>=Data_i(@1@)", new Object[]{data_s, data_i}));

                }
            }

            if (scadenta.length() > 4 && data_s_f != null) {
                // An 8-character scadenta has its dots and slashes removed, so "25.03.22" and
                // "25/03/22" both become "250322"; any other length is used as it stands.
                if (scadenta.length() == 8) {
                    // scadenta cu separatori, ZZ.LL.AA
                    scadenta6 = scadenta.replace(".", "");
                    scadenta6 = scadenta6.replace("/", "");
                } else {
                    scadenta6 = scadenta;
                }

                // LL is Data_S's 1-based month and LL1 the following month, with 13 wrapping to 1;
                // both are overwritten in each branch below.
                int LL = data_s_f.getMonth() + 1;
                int LL1 = LL + 1;
                if (LL1 == 13) {
                    LL1 = 1;
                }

                // A scadenta with non-digits was reported in checkTag and has no month to compare.
                if (d_reglem_f == 1 && scadenta6.matches("\\d+")) {
                    LL = data_s_f.getMonth() + 4;
                    if (LL > 12) {
                        LL = LL - 12;
                    }

                    // This reads the month of the 6-digit scadenta6: "250322" and "25.03.22" both
                    // give 3.
                    if ((LL != Integer.parseInt(scadenta6.substring(scadenta6.length() - 4, scadenta6.length() - 2)))) {
                        _validator.addError(1, "Err R17 Scadenta platii", "", _validator.fillParams("daca d_reglem (@0@) = 1  atunci LL=LL+3 unde scadenta= ZZ.LL.AA din data_s (@1@)", new Object[]{d_reglem, data_s}));
                    }

                } else if (d_reglem_f != 1 && scadenta6.matches("\\d+")) {
                    LL = data_s_f.getMonth() + 4;
                    LL1 = data_s_f.getMonth() + 7;
                    if (LL > 12) {
                        LL = LL - 12;
                    }
                    if (LL1 > 12) {
                        LL1 = LL1 - 12;
                    }

                    // luna scadentei trebuie sa fie LL+3 sau LL+6
                    if ((LL != Integer.parseInt(scadenta6.substring(scadenta6.length() - 4, scadenta6.length() - 2))) && (LL1 != Integer.parseInt(scadenta6.substring(scadenta6.length() - 4, scadenta6.length() - 2)))) {
                        _validator.addError(1, "Err R17 Scadenta platii", "", _validator.fillParams("daca d_reglem (@0@) <> 1  atunci LL=LL+6 unde scadenta= ZZ.LL.AA din data_s (@1@)", new Object[]{d_reglem, data_s}));
                    }
                }
            } // scadenta length >4
            // R18 numar de evidenta platii
            if ((cod_obligatie != null) && (poz1_2 != null) && (poz3_5 != null) && (poz6_7 != null) && (poz8_11 != null) && (poz12_17 != null) && (poz19_21 != null) && (an != null) && (an.length() >= 4)) {
                // Expected layout: "11", the obligation code, "01", luna followed by the last two
                // digits of an, the ZZLLAA scadenta, then "000". For example, luna
                // "03" with an "2022" must give "0322" at positions 8-11.
                if (!((poz1_2.equals("11")) && (poz3_5.equals(cod_obligatie)) && (poz6_7.equals("01")) && (poz8_11.equals(luna + an.substring(2, 4))) && (poz12_17.equals(scadenta1)) && (poz19_21.equals("000")))) {
                    _validator.addError(1, "R18", "numar de evidenta platii invalid", _validator.fillParams("Numarul de evidenta platii(@0@)- cel putin una din pozitiile 1-2=(11)sau poz 6-7 = (01) sau poz 8-11 = (@1@) sau poz 12-17 =(@2@) sau poz 19-21 = (000)  sunt eronate ", new Object[]{nr_evid, luna + an.substring(2, 4), scadenta1}));
                }
            }
            // Runs whenever the split happened, separately from the position check above.
            if (poz18 != null) {
                if (!(poz18.equals("0"))) {
                    _validator.addError(1, "R18", "numar de evidenta platii invalid", _validator.fillParams("Numarul de evidenta platii(@0@) - daca data lichidare nu e completat, pozitia 18 trebuie sa fie 0", new Object[]{nr_evid}));
                }
            } // cifra control
            // Control check: the sum of the first 21 entries returned by getBinaryValues must
            // equal entry 21 times 10 plus entry 22. For example, entries summing to 47 require
            // entries 21 and 22 to be 4 and 7. A null array skips the check.
            if (nr_evid != null && nr_evid.length() < 23) {
                _validator.addError(1, "R18", "Nr. de evidenta a platii este eronat", _validator.fillParams("nr_evid (@0@) - cifra control eronata", new Object[]{nr_evid}));
            } else if (nr_evid != null) {
                char[] bin = _validator.getBinaryValues(nr_evid);
                if (bin != null) {
                    val = 0;
                    for (int i = 0; i < 21; i++) {
                        val = val + bin[i];
                    }
                    if (val != ((bin[21] * 10) + bin[22])) {
                        _validator.addError(1, "R18", "Nr. de evidenta a platii este eronat", _validator.fillParams("nr_evid (@0@) - cifra control eronata", new Object[]{nr_evid}));
                    }
                }
            }
        }

// p01>0 ->p02a<=p02        
        if (P01_f > 0) {
            // R88: with a positive P01, P02a may not exceed P02; with P01 at 0 or below, P02a must
            // be exactly 0.
            if (P02a_f > P02_f) {                _validator.addError(1, "R88, V1", "", _validator.fillParams("daca P01(@0@)>0  atunci trebuie P02a(@1@) <= P02(@2@)", new Object[]{P01, P02a, P02}));
            }
        } else {
            if (P02a_f != 0) {                _validator.addError(1, "R88", "", _validator.fillParams("daca e altfel decat ( P01(@0@)>0 Atunci P02a(@1@)=0 ", new Object[]{P01, P02a}));
            }
        }
        // P03 must equal P01 minus P02a: P01 100 with P02a 30 requires P03 70.
        if (P03_f != P01_f - P02a_f) {
            _validator.addError(1, "R88", "", _validator.fillParams(" P03(@0@)=P01(@1@)-P02a (@2@)", new Object[]{P03, P01, P02a}));
        }
        if (P03_f < 0) {
            P03_f = 0;
        }
        if (P03a_f != P01a_f) {
            _validator.addError(1, "R88", "", _validator.fillParams(" P03a(@0@)= P01a(@1@)", new Object[]{P03a, P01a}));
        }

        // R92: P05 must be the sum of its three parts; P051 40, P052 30 and P053 10 require P05
        // 80.
        if (P05_f != P051_f + P052_f + P053_f) {
            _validator.addError(1, "R92", "", _validator.fillParams(" P05(@0@) = P051(@1@)+P052(@2@)+P053(@3@)", new Object[]{P05, P051, P052, P053}));
        }
        // R93 through R97 share out P04 in order: each of P051, P052 and P053 must fit in what the
        // earlier ones left. P04 100 with P051 60 allows P052 up to 40.
        if (P051_f > P04_f) {
            _validator.addError(1, "R93, V2", "", _validator.fillParams("P051(@0@) <= P04(@1@)", new Object[]{P051, P04}));
        }
        if (P052_f > P04_f - P051_f) {
            _validator.addError(1, "R94", "", _validator.fillParams("P052(@0@) <= P04(@1@)-P051(@2@)", new Object[]{P052, P04, P051}));
        }

        // P052 must cover at least the sum of its two sub-amounts P0521 and P0522; P053 is checked
        // the same way against P0531 below.
        if (P052_f < (P0521_f + P0522_f)) {
            _validator.addError(1, "R94, V3", "", _validator.fillParams("P052(@0@) >= P0521(@1@)+P0522(@2@)", new Object[]{P052, P0521, P0522}));
        }
        if (P053_f > P04_f - P051_f - P052_f) {
            _validator.addError(1, "R97, V4", "", _validator.fillParams("P053(@0@) <= P04(@1@)-P051(@2@)-P052(@3@)", new Object[]{P053, P04, P051, P052}));
        }
        if (P053_f < (P0531_f)) {
            _validator.addError(1, "R97", "", _validator.fillParams("P053(@0@) >= P0531(@1@)", new Object[]{P053, P0531}));
        }
        // P06, P07 and P08 continue the same deduction from P04: each may be at most what P04 has
        // left after P05 and the amounts before it.
        if (P06_f > P04_f - P05_f) {
            _validator.addError(1, "R99, V5", "", _validator.fillParams("P06 (@0@)<=P04(@1@) - P05 (@2@)", new Object[]{P06, P04, P05}));
        }
        if (P06_f < (P061_f + P062_f)) {
            _validator.addError(1, "R99", "", _validator.fillParams("P06(@0@) >= P061(@1@)+P062(@2@)", new Object[]{P06, P061, P062}));
        }
        if (P07_f > P04_f - P05_f - P06_f) {
            _validator.addError(1, "R103, V6", "", _validator.fillParams("P07(@0@) <= P04(@1@)-P05(@2@)-P06(@3@)", new Object[]{P07, P04, P05, P06}));
        }
        if (P08_f > P04_f - P05_f - P06_f - P07_f) {
            _validator.addError(1, "R104, V7", "", _validator.fillParams("P08(@0@) <= P04(@1@)-P05(@2@)-P06(@3@)-P07(@4@)", new Object[]{P08, P04, P05, P06, P07}));
        }

        // P11 must match one of P111 or P112. Since the rules below force the branch not chosen to
        // 0, P11 ends up as whichever of the two applies.
        if ((P11_f != P111_f) && (P11_f != P112_f)) {
            _validator.addError(1, "R105, V8", "", _validator.fillParams("P11 (@0@)=P111(@1@) sau P11 (@0@)=P112(@2@)", new Object[]{P11, P111, P112}));
        }
        long v1 = 0;
        v1 = P04_f - P05_f - P06_f - P07_f - P08_f;
        // P111 equals the remainder v1 only when P09 exceeds P10 and v1 is not negative; otherwise
        // it must be 0. P04 1000, P05 200, P06 100, P07 50 and P08 0 give v1 650.
        if ((P09_f > P10_f) && (v1 >= 0)) {

            if (P111_f != P04_f - P05_f - P06_f - P07_f - P08_f) {
                _validator.addError(1, "R105", "", _validator.fillParams("P111(@0@) = P04-P05-P06-P07-P08 (@1@)", new Object[]{P111, Long.toString(v1)}));
            }
        } else {
            if (P111_f != 0) {
                _validator.addError(1, "R105", "", _validator.fillParams("daca e altfel decat ( P09>P10 si P04-P05-P06-P07-P08>=0) Atunci P111(@0@)=0 ", new Object[]{P111}));
            }
        }
        long v2 = 0;
        v2 = P10_f - P051_f - P061_f - P06a_f;
        // The mirror rule for P112 uses v2 and requires P10 to exceed P09. When P09 equals P10,
        // both P111 and P112 must be 0, and then P11 must be 0 as well.
        if ((P10_f > P09_f) && (v2 >= 0)) {
            if (P112_f != (P10_f - P051_f - P061_f - P06a_f)) {
                _validator.addError(1, "R105", "", _validator.fillParams("P112(@0@) = P10 - P051 - P061 - P06a (@1@)", new Object[]{P112, Long.toString(v2)}));
            }
        } else {
            if (P112_f != 0) {
                _validator.addError(1, "R105", "", _validator.fillParams("daca e altfel decat ( P10>P09 si  P10 - P051 - P061 - P06a>=0) Atunci P112(@0@)=0 ", new Object[]{P112}));
            }
        }
        v1 = P11_f + P14_f - (P12_f + P13_f);

        // P15 takes the positive balance of (P11+P14) against (P12+P13) and P16 below takes the
        // negative one, so at most one of them is non-zero. P11 500, P14 0, P12 200 and P13 100
        // require P15 200 and P16 0.
        if (P11_f + P14_f - (P12_f + P13_f) > 0) {
            if (P15_f != P11_f + P14_f - (P12_f + P13_f)) {
                _validator.addError(1, "R110", "", _validator.fillParams("daca (P11(@1@)+P14(@2@))-(P12(@3@)+P13(@4@))>0  P15(@0@)=(P11+P14)-(P12+P13)(@5@) ", new Object[]{P15, P11, P14, P12, P13, Long.toString(v1)}));
            }
        } else {
            if (P15_f != 0) {
                _validator.addError(1, "R110", "", _validator.fillParams("daca e altfel decat ( (P11+P14) –(P12+P13)(@1@) >0) Atunci P15(@0@)=0 ", new Object[]{P15, Long.toString(v1)}));
            }
        }

        // v1 is reused here for the opposite sign of the balance, which is the value P16 must
        // carry when it is positive.
        v1 = -(P11_f + P14_f) + (P12_f + P13_f);
        if ((-(P11_f + P14_f) + (P12_f + P13_f)) > 0) {
            if (P16_f != -(P11_f + P14_f) + (P12_f + P13_f)) {
                _validator.addError(1, "R111", "", _validator.fillParams("daca -(P11(@1@)+P14(@2@))+(P12(@3@)+P13(@4@))>0  P16(@0@)=-(P11+P14)+(P12+P13) (@5@) ", new Object[]{P16, P11, P14, P12, P13, Long.toString(v1)}));
            }
        } else {
            if (P16_f != 0) {
                _validator.addError(1, "R111", "", _validator.fillParams("daca e altfel decat (-(P11(@1@)+P14(@2@))+(P12(@3@)+P13(@4@)) (@5@) >0 ) Atunci P16(@0@)=0 ", new Object[]{P16, P11, P14, P12, P13, Long.toString(v1)}));
            }
        }
    }

    /**
     * Resets the stored attributes, parsed values, split positions, dates and data_m_ok to null, 0
     * or false. luna_i is assigned from luna, which was already set to null a few lines earlier,
     * so it ends up null as well.
     */
    public void initialization() {
        scadenta_f = null;

        data_m_ok = false;
        data_i_f = null;
        data_i = null;
        data_m_f = null;
        data_m = null;
        primul_an_modif = null;
        primul_an_modif_f = 0;
        luna = null;
        luna_r = null;
        luna_f = 0;
        an = null;
        an_f = 0;
        d_alte = null;
        d_alte_f = 0;
        d_reglem = null;
        d_reglem_f = 0;
        d_rec = null;
        d_rec_f = 0;
        d_recN = null;
        d_recN_f = 0;
        d_anulare = null;
        temei = null;
        d_anulare_f = 0;
        temei_f = 0;
        cod_obligatie = null;
        scadenta = null;
        cod_bug = null;
        nr_evid = null;
        totalPlata_A = null;
        totalPlata_A_f = 0;
        nume_declar = null;
        prenume_declar = null;
        functie_declar = null;
        cif = null;
        cif_f = 0;

        caen = null;
        caen_f = 0;
        denumire = null;
        adresa = null;
        telefon = null;
        fax = null;
        email = null;
        cifR = null;
        cifR_f = 0;
        denR = null;
        adrR = null;
        telR = null;
        faxR = null;
        emailR = null;
        poz1_2 = null;
        poz3_5 = null;
        poz6_7 = null;
        poz8_11 = null;
        poz12_17 = null;
        poz18 = null;
        poz19_21 = null;
        poz22_23 = null;
        data_s_f = null;
        data_s = null;
        luna_i = luna;
        luna_i_f = 0;
        an_i = null;
        an_i_f = 0;
        P01 = null;
        P01_f = 0;
        P01a = null;
        P01a_f = 0;
        P02 = null;
        P02_f = 0;
        P02a = null;
        P02a_f = 0;
        P03 = null;
        P03_f = 0;
        P03a = null;
        P03a_f = 0;
        P04 = null;
        P04_f = 0;
        P05 = null;
        P05_f = 0;
        P051 = null;
        P051_f = 0;
        P052 = null;
        P052_f = 0;
        P0521 = null;
        P0521_f = 0;
        P0522 = null;
        P0522_f = 0;
        P053 = null;
        P053_f = 0;
        P0531 = null;
        P0531_f = 0;
        P06 = null;
        P06_f = 0;
        P061 = null;
        P061_f = 0;
        P062 = null;
        P062_f = 0;
        P06a = null;
        P06a_f = 0;
        P07 = null;
        P07_f = 0;
        P08 = null;
        P08_f = 0;
        P09 = null;
        P09_f = 0;
        P10 = null;
        P10_f = 0;
        P11 = null;
        P11_f = 0;
        P111 = null;
        P111_f = 0;
        P112 = null;
        P112_f = 0;
        P12 = null;
        P12_f = 0;
        P13 = null;
        P13_f = 0;
        P14 = null;
        P14_f = 0;
        P15 = null;
        P15_f = 0;
        P16 = null;
        P16_f = 0;

    }

    /**
     * Returns a new Date for the same day with the hour, minute, second and millisecond set to
     * zero in the default time zone, leaving the argument unchanged. A null input returns null, so
     * callers that compare the result guard against null first.
     */
    private Date setTimeToMidnight(Date date) {
        if (date == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Resetăm ora la 00:00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }
}
