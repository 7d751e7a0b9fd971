/*
 * Validates the identification block of a declaration, reading it through a shared validator
 * cursor, then cross-checks its dates, payment reference and tax amounts. checkTag runs first. It
 * pulls attributes in a fixed order through the _validator next* calls. Each call leaves its
 * parsed result in _validator._integerValue, _dateValue or _attributeOK, so every value is copied
 * into a field right after its read. aggregation then works only on those fields: date spans, the
 * scadenta month, the 23-character nr_evid layout and check digits, and the arithmetic between the
 * P rows. initialization sets the fields back to null, 0 or false, and setTimeToMidnight lets
 * Calendar-built dates be compared with parsed dates by day.
 */
package ixtenex.v0;

import dec.DECConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date de identificare
 */
public class Identificare extends DataObjectRoot {

    /**
     * Both arguments are passed unchanged to DataObjectRoot; the class keeps no other construction
     * state.
     */
    public Identificare(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent);
    }

    /**
     * Date parsed from scadenta in ddMMyy form by aggregation; it is assigned only when scadenta
     * passed its attribute check, is exactly six characters and parses without error.
     */
    Date scadenta_f;

    /**
     * Each String field keeps the attribute text returned by the validator, and the matching _f
     * field keeps the number taken from _integerValue right after that read; the checks compare
     * the _f numbers, while error messages quote the text.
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
    /**
     * P rows of the tax computation: checkTag reads them with range limits, and aggregation checks
     * the sums and caps between them.
     */
    String P37;
    long P37_f;
    String P39;
    long P39_f;
    String P40;
    long P40_f;
    String P41;
    long P41_f;
    String P42;
    long P42_f;
    String P421;
    String P422;
    String P4221;
    String P423;
    String P4231;
    long P421_f;
    long P422_f;
    long P4221_f;
    String P4222;
    long P4222_f;
    long P423_f;
    long P4231_f;
    String P43;
    long P43_f;
    String P44;
    long P44_f;
    String P45;
    long P45_f;
    String P46;
    long P46_f;
    String P47;
    long P47_f;
    String P48;
    long P48_f;
    String P49;
    long P49_f;
    String P50;
    long P50_f;
    /**
     * Slices of nr_evid cut by aggregation, named by 1-based positions, e.g. poz8_11 is
     * substring(7, 11); they stay null unless nr_evid and scadenta both passed their checks and
     * scadenta has six characters.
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
     * Snapshots of _validator._attributeOK taken right after the nr_evid and scadenta reads,
     * because every later read overwrites that flag; aggregation uses them to decide whether
     * parsing and slicing are meaningful.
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
    /**
     * Kept apart from _attributeOK because the Data_I read replaces that flag before the
     * Data_M-based Data_I checks run.
     */
    boolean data_m_ok;
    String P52;
    String P53;
    long P52_f;
    long P53_f;

    /**
     * Reads the block's attributes in document order and runs the checks that need only values
     * already read. Do not reorder the reads: each next* call advances the validator and
     * overwrites its shared result fields, and each result is captured on the very next line.
     */
    public void checkTag(int codTag) {
        // sdf parses scadenta as ddMMyy and sdf1 prints it as dd.MM.yyyy; together they serve only
        // the console echo near the end of the method.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
        // cal is reused for several dates in turn, so every check first sets it. cal1 only carries
        // Data_M's year when building 1 January of that year.
        Calendar cal = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();
       
        // Opened before any attribute is read; the matching endValidation call sits at the end of
        // the cod_obligatie branch.
        startValidation(codTag);

        // Data Sfarsit
        data_s = _validator.nextAttribute("Data_S", 10,
                3, 1);
        // Taken at once, before the next attribute read replaces _dateValue.
        data_s_f = _validator._dateValue;
        //anul raportari fiscale
        if (_validator._attributeOK) {            
            // Derives an and luna from Data_S. For example, 31.12.2023 gives an_f 2023 and luna_f
            // 12; Calendar.MONTH is zero-based, hence the + 1. The derived values survive only on
            // the early return below; otherwise the luna and an attributes read later replace
            // them.
            cal.setTime(data_s_f);
            an_f = cal.get(Calendar.YEAR);
            an = Long.toString(an_f);
           
            // luna raportari fiscale
            luna_f = cal.get(Calendar.MONTH);
            luna_f = luna_f + 1;
            luna = Long.toString(luna_f);
           
            // In value-extraction mode, processing stops after Data_S: no further attributes are
            // read and endValidation is not called.
            if (_validator._extractValuesFlag == 1)
                return;
        } else {
            // The error is recorded and reading continues, so the rest of the block is still
            // checked.
            _validator.addError(1, "R_date", "camp data invalid", _validator.fillParams("Data de sfarsit (@0@)"
                        + "nu este o data calendaristica corecta in formatul zz.ll.aaaa",
                        new Object[]{data_s})
                );
        }

        //d_rec;
        d_rec = _validator.nextAttributeInInterval(
                0L, 1L,
                "d_rec", 1, 1, 1);
        // d_rec and d_anulare accept only 0 or 1.
        d_rec_f = _validator._integerValue;

        // d_anulare;
        d_anulare = _validator.nextAttributeInInterval(
                0L, 1L,
                "d_anulare", 1, 1, 1);
        d_anulare_f = _validator._integerValue;

        //temei
        temei = _validator.nextAttributeInInterval(
                1L, 2L,
                "temei", 1, 1, 0);
        // temei accepts only 1 or 2.
        temei_f =  _validator._integerValue;
        
        // R4b: a d_anulare of 1 requires a non-null temei string.
        if (d_anulare_f == 1L && temei==null) {
            _validator.addError(1, "R4b", "", _validator.fillParams("Atunci cand campul d_anulare@0@ este bifat"
                    + " atunci temei @1@ <> null", new Object[]{d_anulare, temei}));
        }
        // cod_obligatie
        cod_obligatie = _validator.nextAttributeInList(_params.nomenclat_cod_obl,
                "cod_obligatie", 3, 4, 1);

        // luna_i and an_i describe the start of the financial year, and luna and an describe its
        // end. an_i may start at 2021, while an starts at 2022.
        luna_i = _validator.nextAttributeInInterval( 1L, 12L,
                "luna_i", 2, 1, 1);
        luna_i_f = _validator._integerValue;

        an_i = _validator.nextAttributeInInterval( 2021L, 2050L,
                "an_i", 4, 1, 1);
        an_i_f = _validator._integerValue;

        // luna
        luna = _validator.nextAttributeInInterval( 1L, 12L,
                "luna", 2, 1, 1);
        luna_f = _validator._integerValue;

        an = _validator.nextAttributeInInterval( 2022L, 2050L,
                "an", 4, 1, 1);
        // These luna and an values replace the ones derived from Data_S above, so R8 and R9 later
        // compare them against Data_S.
        an_f = _validator._integerValue;
        
        d_alte = _validator.nextAttributeInInterval(
                0L, 1L,
                "d_alte", 1, 1, 1);
        d_alte_f = _validator._integerValue;
        d_reglem = _validator.nextAttributeInInterval(
                0L, 1L,
                "d_reglem", 1, 1, 1);
        d_reglem_f = _validator._integerValue;
        
        // primul_an_modif and ultimul_an_modif accept only 0 or 1. The first chooses the Data_I
        // rule below, and the second chooses the Data_S rule in aggregation.
        primul_an_modif = _validator.nextAttributeInInterval(
                0L, 1L,
                "primul_an_modif", 4, 1, 0);
        primul_an_modif_f = _validator._integerValue;
           
        ultimul_an_modif = _validator.nextAttributeInInterval(
                0L, 1L,
                "ultimul_an_modif", 4, 1, 0);
        ultimul_an_modif_f = _validator._integerValue;
        
        data_m = _validator.nextAttribute("Data_M", 10, 3,
                0);
        data_m_f = _validator._dateValue;
        data_m_ok = _validator._attributeOK;

        // Everything below, including the remaining reads and the endValidation call, runs only
        // when a cod_obligatie was obtained.
        if (cod_obligatie != null) {
            // anul exertitiului financiar de modificare al OR din depunerea precedenta
            if (data_m != null  && _validator._attributeOK) {
              //Data Raportare
                cal.setTime(data_m_f);
                // R12.2: Data_M must fall in the an_i year. _attributeOK still reflects Data_M
                // here because nothing has been read since.
                if (cal.get(Calendar.YEAR) != an_i_f) {
                    _validator.addError(1, "R12.2", "", _validator.fillParams("Data Data_M<>null,"
                        + " atunci anul(Data_M)(@0@)=an_i(@1@)",  new Object[]{Integer.toString(cal.get(Calendar.YEAR)), an_i}));
                }
            }
            // Still Data_M's flag, so Data_I is read only when Data_M's attribute passed.
            if (_validator._attributeOK) {
               data_i = _validator.nextAttribute("Data_I", 10, 3, 1);
               data_i_f = _validator._dateValue;
               // The Data_I rules apply unless d_alte is 1.
               if (d_alte_f != 1L) {
                   if (data_m != null  && data_m_ok) {
                       cal1.setTime(data_m_f);
                       // cal.set(year, JANUARY, 1) keeps the time of day cal already held, so both
                       // sides are normalized with setTimeToMidnight before comparing. Example:
                       // Data_M 15.03.2022 with primul_an_modif 1 requires Data_I 01.01.2022.
                       cal.set(cal1.get(Calendar.YEAR), Calendar.JANUARY, 1);
                       if (primul_an_modif_f == 1L) {
                           if (data_i_f != null && setTimeToMidnight(data_i_f).compareTo(setTimeToMidnight(cal.getTime())) != 0) {
                             _validator.addError(1, "R15.1", "", _validator.fillParams("Data_I(@0@)=01.01.Anul(data_m)(@1@)", new Object[]{data_i, cal.getTime().toString()}));
                           }
                       } else {
                           // Otherwise Data_I must equal Data_M exactly; both are parser results,
                           // so no midnight normalization is applied.
                           if (data_i_f != null && data_i_f.compareTo(data_m_f) != 0){
                              _validator.addError(1, "R15.1", "", _validator.fillParams("Data_I(@0@)=Data_M(@1@)", new Object[]{data_i, data_m}));
                           }
                       }
                   }
                   if (data_m == null) {
                       // Without Data_M, Data_I must be 1 January of an_i; for example, an_i 2023
                       // requires 01.01.2023.
                       cal.set((int)(an_i_f), Calendar.JANUARY, 1);
                       if (data_i_f!= null && setTimeToMidnight(data_i_f).compareTo(setTimeToMidnight(cal.getTime())) != 0) {
                          _validator.addError(1, "R15.2", "", _validator.fillParams("Data_I(@0@)=01.01.an_i(@1@)", new Object[]{data_i, cal.getTime().toString()}));
                       }
                   }
               }
            }

            // data este completata
            if (data_i != null && data_i_f != null) {
                // cal now holds Data_I, and the R7 year check below relies on that. Example:
                // Data_I 01.07.2022 gives month 7, which luna_i must equal (R6).
                cal.setTime(data_i_f);
                long luna_din_data_i = cal.get(Calendar.MONTH);
                luna_din_data_i = luna_din_data_i + 1;
                if (luna_din_data_i != luna_i_f) {
                    _validator.addError(1, "R6", "", _validator.fillParams(
                    "-  Luna de inceput de  exercitiu financiar (@0@)  nu corespunde cu  Data de inceput de  exercitiu financiar (@1@) ",
                    new Object[]{luna_i, Long.toString(luna_din_data_i)}));
                }
            }
            // verificare an initial - data de inceput de exercitiu financiar
            long anul_din_data_i = cal.get(Calendar.YEAR);
            
            // R7: the year comes from cal, which the month block above set to Data_I whenever
            // data_i and data_i_f are both present.
            if (data_i_f != null && anul_din_data_i != an_i_f) {
                _validator.addError(1, "R7", "", _validator.fillParams(
                    "- Anul de inceput de  exercitiu financiar (@0@)   nu corespunde cu  Data de inceput de  exercitiu financiar  (@1@)  ",
                    new Object[]{an_i, Long.toString(anul_din_data_i)}));
            }
            // verifica luna de sfarsit exercitiu financiar - data de sfarsit de exercitiu financiar
            if (data_s_f != null) {
                // R8 and R9 compare Data_S with the luna and an attributes; for example, Data_S
                // 31.12.2023 needs luna 12 and an 2023.
                cal.setTime(data_s_f);
                long luna_din_data_s = cal.get(Calendar.MONTH);
                luna_din_data_s = luna_din_data_s + 1;
                if (luna_din_data_s != luna_f) {
                    _validator.addError(1, "R8", "", _validator.fillParams(
                    "-  Luna de sfarsit de  exercitiu financiar (@0@)  nu corespunde cu  Data de sfarsit de  exercitiu financiar (@1@) ",
                    new Object[]{luna, Long.toString(luna_din_data_s)}));
                }
                long anul_din_data_s = cal.get(Calendar.YEAR);
                if (anul_din_data_s != an_f) {
                    _validator.addError(1, "R9", "", _validator.fillParams(
                    "- Anul de sfarsit de  exercitiu financiar  (@0@)    nu corespunde cu  Data de sfarsit de  exercitiu financiar  (@1@)  ",
                     new Object[]{an, Long.toString(anul_din_data_s)}));
                    
                }
            }
            scadenta = _validator.nextAttribute("scadenta", 6, 4, 1);
            // Snapshotted now because the cod_bug read and every later read overwrite
            // _attributeOK.
            scadenta_ok = _validator._attributeOK;
            // R17 requires exactly six characters (ZZLLAA), e.g. 250124.
            if ((scadenta != null) && (scadenta.length() != 6)) {
                    _validator.addError(1, "R17", "camp scadenta invalid",
                    _validator.fillParams("Scadenta @0@ trebuie sa fie format ZZLLAA ", new Object[]{scadenta})
                    );
            }
            // scadenta trebuie sa fie numerica
            try {
                    // Only a digit check; the parsed number is discarded. parseInt throws for any
                    // non-digit text and also for null, so an absent scadenta reports this error
                    // too.
                    Integer.parseInt(scadenta);
            } catch (Throwable th) {
                _validator.addError(1, "Scadenta nenumerica", " ",  "ERR- a aparut o eroare la formatul scadentei "
                    + "care trebuie sa fie ZZLLAA ");
            }

            cod_bug = _validator.nextAttribute("cod_bug", 10, 4, 1);

            nr_evid = _validator.nextAttribute("nr_evid",
                    23,
                    4, 1);
            // Snapshot of nr_evid's attribute status, used by aggregation before slicing it into
            // positions.
            nr_evid_ok = _validator._attributeOK;

            // The 0..0 interval accepts only zero for totalPlata_A.
            totalPlata_A = _validator.nextAttributeInInterval(0L, 0L,
                    "totalPlata_A", 0, 1, 1);
            totalPlata_A_f = _validator._integerValue;

            nume_declar = _validator.nextAttribute("nume_declar", 75,
                    4, 1);
            prenume_declar = _validator.nextAttribute("prenume_declar", 75,
                    4, 1);
            functie_declar = _validator.nextAttribute("functie_declar", 50,
                    4, 1);

            // cif and cifR go through dedicated validator reads; their numeric values are captured
            // from _integerValue on the next line.
            cif = _validator.nextAttributeAsCui("cif", 1);
            cif_f = _validator._integerValue;
            caen = _validator.nextAttributeInList(_params.nomenclat_caen,
                    "caen", 4, 4, 1);
            caen_f = _validator._integerValue;
            denumire = _validator.nextAttribute("denumire", 200,
                    4, 1);
            adresa = _validator.nextAttribute("adresa", 1000,
                    4, 1);
            telefon = _validator.nextAttribute("telefon", 15,
                    4, 0);
            fax = _validator.nextAttribute("fax", 15,
                    4, 0);
            email = _validator.nextAttribute("email", 200,
                    4, 0);

            cifR = _validator.nextAttributeAsCif("cifR", 0);
            cifR_f = _validator._integerValue;
            denR = _validator.nextAttribute("denR", 200,
                    4, 0);
            adrR = _validator.nextAttribute("adrR", 1000,
                    4, 0);
            telR = _validator.nextAttribute("telR", 15,
                    4, 0);
            faxR = _validator.nextAttribute("faxR", 15,
                    4, 0);
            emailR = _validator.nextAttribute("emailR", 200,
                    4, 0);

            try {
                // Echoes scadenta to standard output as dd.MM.yyyy, e.g. 250124 becomes
                // 25.01.2024; SimpleDateFormat resolves the two-digit year with its default
                // century window. A parse failure is only printed, not reported as a validation
                // error.
                if (scadenta != null)
                    System.out.println(sdf1.format(sdf.parse(scadenta)));
            } catch (ParseException ex) {
                System.out.println(ex.toString());
            }
            //P37
            P37 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                 "P37", 0, 1, 0);
            // The P rows are read in this fixed order. Most accept the range from
            // DECConst.M_LONG_15 to DECConst.LONG_15, while P39, P48 and P50 use 0 as their lower
            // bound.
            P37_f = _validator._integerValue;
           
            //P39
            P39 = _validator.nextAttributeInInterval(0L,
                 DECConst.LONG_15,
                  "P39", 0, 1, 0);
            P39_f = _validator._integerValue;
            
            //P40
            P40 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                "P40", 0, 1, 0);
            P40_f = _validator._integerValue;
            
            //P41
            P41 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                  "P41", 0, 1, 0);
            P41_f = _validator._integerValue;
           
            //P42
            P42 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                 "P42", 0, 1, 0);
            P42_f = _validator._integerValue;
           
            //P421
            P421 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                 "P421", 0, 1, 0);
            P421_f = _validator._integerValue;
            
            //P422
            P422 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                 "P422", 0, 1, 0);
            P422_f = _validator._integerValue;
            
            //P4221
            P4221 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                DECConst.LONG_15,
                "P4221", 0, 1, 0);
            P4221_f = _validator._integerValue;
           
            //P4222
            P4222 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                DECConst.LONG_15,
                "P4222", 0, 1, 0);
            P4222_f = _validator._integerValue;
           
            //P423
            P423 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                DECConst.LONG_15,
                "P423", 0, 1, 0);
            P423_f = _validator._integerValue;
            
            //P4231
            P4231 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                "P4231", 0, 1, 0);
            P4231_f = _validator._integerValue;
            
            //P43
            P43 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                "P43", 0, 1, 0);
            P43_f = _validator._integerValue;
            
            //P44
            P44 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                DECConst.LONG_15,
                "P44", 0, 1, 0);
            P44_f = _validator._integerValue;
            
            //P45
            P45 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                DECConst.LONG_15,
                "P45", 0, 1, 0);
            P45_f = _validator._integerValue;
           
            //P46
            P46 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                DECConst.LONG_15,
                "P46", 0, 1, 0);
            P46_f = _validator._integerValue;
           
            //P47
            P47 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                DECConst.LONG_15,
                "P47", 0, 1, 0);
            P47_f = _validator._integerValue;
            
            //P48
            P48 = _validator.nextAttributeInInterval(0L,
                DECConst.LONG_15,
                "P48", 0, 1, 0);
            P48_f = _validator._integerValue;
            
            //P49
            P49 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                DECConst.LONG_15,
                "P49", 0, 1, 0);
            P49_f = _validator._integerValue;
            
            // P50
            P50 = _validator.nextAttributeInInterval(0L,
                DECConst.LONG_15,
                "P50", 0, 1, 0);
           
            P50_f = _validator._integerValue;
           
            //P52
            P52 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                 "P52", 0, 1, 0);
            P52_f = _validator._integerValue;
            
            //P53
            P53 = _validator.nextAttributeInInterval(DECConst.M_LONG_15,
                 DECConst.LONG_15,
                 "P53", 0, 1, 0);
            P53_f = _validator._integerValue;
            // Paired with startValidation for the same codTag. It is reached only when
            // cod_obligatie is present and the method did not return early.
            endValidation(codTag); 
        }
    }

    /**
     * Cross-field checks over the fields checkTag filled; no attributes are read here, only errors
     * added. The date, scadenta and nr_evid checks run only when scadenta is longer than four
     * characters. The P-row arithmetic at the end runs in every case.
     */
    public void aggregation(int codTag) {
        Calendar cal = Calendar.getInstance();
        long val = 0;

        String scadenta1 = null;
        String scadenta6 = null;
        if (data_s_f != null)
            cal.setTime(data_s_f);
        cal.set(Calendar.DAY_OF_MONTH, 25);
        if (this.scadenta != null && this.scadenta.length() > 4) {
            // scadenta_f is parsed only for a six-character scadenta that passed its attribute
            // check; a parse error is reported as R17 with the ZZLLAA format message.
            if (this.scadenta_ok && this.scadenta != null && this.scadenta.length() == 6 ) {
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
                try {
                    scadenta_f = sdf.parse(this.scadenta);
                } catch (Throwable th) {
                    _validator.addError(1, "R17", "camp scadenta invalid",
                    _validator.fillParams("Scadenta @0@ nu este in formatul zzllaa", new Object[]{scadenta})
                );
                }
            }

            // A present nr_evid of any length other than 23 is reported as R18 and is not sliced.
            // Otherwise slicing also needs both OK flags and a six-character scadenta.
            if (this.nr_evid != null && this.nr_evid.length() != 23) {
                _validator.addError(1, "R18", "camp numar evidenta invalid",
                    ""
                );
            } else {
                if (nr_evid_ok && this.scadenta_ok && this.scadenta.length() == 6) {
                    // Splits nr_evid at fixed positions: 2+3+2+4+6+1+3+2 = 23 characters. The
                    // layout check below compares each piece with its expected value.
                    poz1_2 = this.nr_evid.substring(0, 2);
                    poz3_5 = this.nr_evid.substring(2, 5);
                    poz6_7 = this.nr_evid.substring(5, 7);
                    poz8_11 = this.nr_evid.substring(7, 11);
                    poz12_17 = this.nr_evid.substring(11, 17);
                    poz18 = this.nr_evid.substring(17, 18);
                    poz19_21 = this.nr_evid.substring(18, 21);
                    poz22_23 = this.nr_evid.substring(21, 23);

                    // Strips dots so the scadenta can be compared with the six characters at
                    // positions 12-17.
                    scadenta1 = this.scadenta.replace(".", ""); //data + an din scadenta fara .
                }
            }

            // Data_S asteptata: data_m + 1 an - 1 zi, respectiv - 2 zile
            if (data_m_f != null) cal.setTime(data_m_f);
                // Expected Data_S candidates: Data_M plus one year, minus one day and minus two
                // days. Example: Data_M 01.03.2023 gives 29.02.2024 and 28.02.2024. cal is set
                // back to Data_M before the second computation, so the subtractions do not
                // accumulate.
                cal.add(Calendar.YEAR, 1);
                cal.add(Calendar.DAY_OF_YEAR, -1);
                
                Date convertedDate1 = cal.getTime();
                if (data_m_f != null) cal.setTime(data_m_f);
                cal.add(Calendar.YEAR, 1);
                cal.add(Calendar.DAY_OF_YEAR, -2);
                Date convertedDate2 = cal.getTime();
            
            
            // The Data_S span rule applies only when d_alte is 0 and Data_M exists.
            if (d_alte_f == 0 && data_m_f != null) {
                // With ultimul_an_modif 1, only the year is compared: Data_S must fall in the year
                // after Data_M, e.g. Data_M in 2022 needs Data_S in 2023. Both sides use getYear,
                // so its offset from 1900 cancels.
                if (ultimul_an_modif_f == 1) {
                    // Data_S=31 decembrie a anului urmator celui pentru care s efac situatiile financiare
                    if (data_s_f != null && data_s_f.getYear() != data_m_f.getYear()+1) {
                      _validator.addError(1, "R16", "", _validator.fillParams("trebuie ca Data_S(@0@)=31.12.an (@1@)", new Object[]{data_s, convertedDate1.toString()}));
                    }
                } 
                else //Data_S=data_m + 365
                    if (data_s_f != null && (setTimeToMidnight(data_s_f).after(convertedDate1) || 
                    setTimeToMidnight(data_s_f).before(convertedDate1)) &&
                    (setTimeToMidnight(data_s_f).after(convertedDate2) || setTimeToMidnight(data_s_f).before(convertedDate2))) {
                 // Reached when the midnight Data_S equals neither candidate; each after-or-before
                 // pair above means "not equal".
                 _validator.addError(1, "R16", "", _validator.fillParams("trebuie ca Data_S(@0@)=data_m (@2@) + 364zile sau 365 zile an bisect(@1@) / (@3@) ",
                 new Object[]{data_s, convertedDate1.toString(),data_m, convertedDate2.toString()}));
                }
            }
            
            //Rule(s) to validate data_s - data_i
            if (data_i_f != null && data_s_f != null && data_s_f.before(data_i_f)) {
                // R16 also rejects a Data_S earlier than Data_I; equal dates pass.
                _validator.addError(1, "R16", "", _validator.fillParams("Trebuie ca Data_s(@0@)>=Data_i(@1@)", new Object[]{data_s, data_i}));
            }
            
            // scadenta format = ZZ.LL.AA sau ZZLLAA
            if (this.scadenta.length() > 4 && data_s_f != null) {
                // An eight-character scadenta such as 25.01.24 or 25/01/24 is reduced to six
                // digits; any other length is used as is. The month is always taken from the two
                // characters before the last two, i.e. LL in ZZLLAA.
                if (this.scadenta.length() == 8) {
                    scadenta6 = (this.scadenta.replace(".", ""));
                    scadenta6 = scadenta6.replace("/", "");
                } else
                    scadenta6 = this.scadenta;
                int LL = data_s_f.getMonth() + 1;
                int LL1 = LL + 1;
                if (LL1 == 13) {
                    LL1 = 1;
                }
                // A scadenta with non-digits was reported in checkTag and has no month to compare.
                if (d_reglem_f == 1 && scadenta6.matches("\\d+")) {
                    // With d_reglem 1, the scadenta month must be Data_S's month plus three.
                    // getMonth is zero-based, so + 4 is + 1 + 3, wrapped past December. Example:
                    // Data_S in November (getMonth 10) gives 14 - 12 = 2, so February.
                    LL = data_s_f.getMonth() + 4;
                    if (LL > 12) {
                        LL = LL - 12;
                    }
                    if (LL != Integer.parseInt(scadenta6.substring(scadenta6.length() - 4, scadenta6.length()-2))) {
                        _validator.addError(1, "Err R17 Scadenta platii", "", _validator.fillParams(
                        "daca d_reglem (@0@) = 1  atunci LL=LL+3 unde scadenta= ZZ.LL.AA din data_s (@1@)", new Object[]{d_reglem, data_s}));
                    }
                } else if (d_reglem_f != 1 && scadenta6.matches("\\d+")) {
                    // Otherwise a month either three or six months after Data_S is accepted, and
                    // the error fires only when the scadenta month matches neither. Example:
                    // Data_S in September gives 12, and 15 - 12 = 3, so December or March.
                    LL = data_s_f.getMonth() + 4;
                    LL1 = data_s_f.getMonth() + 7;
                    if (LL > 12) {
                        LL = LL - 12;
                    }
                    if (LL1 > 12) {
                        LL1 = LL1 - 12;
                    }
                    if (LL != Integer.parseInt(scadenta6.substring(scadenta6.length() - 4, scadenta6.length()-2)) && LL1 != Integer.parseInt(scadenta6.substring(scadenta6.length() - 4, scadenta6.length()-2))) {
                        _validator.addError(1, "Err R17 Scadenta platii", "", _validator.fillParams(
                        "daca d_reglem (@0@) <> 1  atunci LL=LL+6 unde scadenta= ZZ.LL.AA din data_s (@1@)", new Object[]{d_reglem, data_s}));
                    }
                }
            }
            // The layout check needs every slice and an of at least four characters; the slices
            // are set only by the slicing step above.
            if (this.cod_obligatie != null
                    && poz1_2 != null
                    && poz3_5 != null
                    && poz6_7 != null
                    && poz8_11 != null
                    && poz12_17 != null
                    && poz19_21 != null
                    && an != null && an.length() >= 4
                ) {
                // Expected layout: 11, cod_obligatie, 01, luna followed by the last two digits of
                // an, scadenta1, then 000. poz8_11 has four characters, so it matches only when
                // luna is two characters, e.g. luna 03 and an 2024 give 0324. Positions 18 and
                // 22-23 are checked separately.
                if (!(poz1_2.equals("11")
                        && poz3_5.equals(cod_obligatie)
                        && poz6_7.equals("01")
                        && poz8_11.equals(luna + an.substring(2, 4))
                        && poz12_17.equals(scadenta1)
                        && poz19_21.equals("000"))) {
                    _validator.addError(1, "R18", "numar de evidenta platii invalid",
                            _validator.fillParams("Numarul de evidenta platii(@0@)- cel putin una din pozitiile 1-2=(11)sau poz 6-7 = (01)"
                                    + " sau poz 8-11 = (@1@) sau poz 12-17 =(@2@) sau poz 19-21 = (000)  sunt eronate ",
                                    new Object[]{nr_evid, luna + an.substring(2, 4), scadenta1}
                            )
                    );
                }
            }
            
            // Position 18 must be the character 0.
            if (poz18!=null && !poz18.equals("0")) {
                _validator.addError(1, "R18", "numar de evidenta platii invalid",
                            _validator.fillParams("Numarul de evidenta platii(@0@) - daca data lichidare nu e completat, pozitia 18 trebuie sa fie 0", new Object[]{nr_evid})
                    );
            }
            //cifra control
            if (this.nr_evid != null && this.nr_evid.length()<23) {
                // An nr_evid shorter than 23 gets the check-digit error without the sum being
                // computed.
                _validator.addError(1, "R18", "Nr. de evidenta a platii este eronat", 
                            _validator.fillParams("nr_evid (@0@) - cifra control eronata", new Object[]{nr_evid})
            );
            } else if (this.nr_evid != null) {
                // getBinaryValues yields per-position values, or null, in which case no
                // check-digit error is raised. The first 21 values are summed, and the sum must
                // equal the last two values read as a two-digit number; for example, a sum of 47
                // needs 4 and 7 at positions 22 and 23.
                char [] bin = _validator.getBinaryValues(nr_evid);
                // Daca s a intors o sir de valori binare codul era valid si atunci se verifica
                if (bin != null) {
                    val = 0;
                    for (int i = 0; i < 21; ++i) {
                        val = val + bin[i];
                    }
                    if (val != bin[21] * 10 + bin[22]) {
                        // eroare validare cifra control
                        _validator.addError(1, "R18", "Nr. de evidenta a platii este eronat", 
                            _validator.fillParams("nr_evid (@0@) - cifra control eronata", new Object[]{nr_evid})
                    );
                    }
                }
            }
        }

                
             // From here the P-row checks run whatever the scadenta outcome. P40 must equal P37 -
             // P39; for example, P37 1000 and P39 300 require P40 700. val carries the expected
             // figure into the message.
             val = P37_f - P39_f;
             if (P40_f != P37_f - P39_f) {
                  _validator.addError(1, "ERR rd.1#rd.1-rd.2", "", _validator.fillParams(
                      "profit impozabil/pierdere fiscala de recuperat in anii urmatori P40(@0@) trebuie sa fie =(P37-P39)(@1@)", new Object[]{P40, Long.toString(val)}));
              } 
              //TOTAL CREDIT FISCAL
              if (P42_f != P421_f + P422_f + P423_f) {
                  // Reached when P42 differs from P421 + P422 + P423; for example, 50 + 30 + 20
                  // requires P42 100.
                  _validator.addError(1, "ERR rd.5#rd.5.1+rd.5.2+rd.5.3", "", _validator.fillParams(
                      " Total credit fiscal P42(@0@) trebuie sa fie suma P421(@1@)+P422(@2@)+P423(@3@)",
                      new Object[]{P42, P421, P422, P423}));
              } 
              // P4221 + P4222 <= P422
              if (P422_f < P4221_f + P4222_f) {
                  // Reached when P4221 + P4222 exceeds P422; equality passes.
                  _validator.addError(1, "ERR rd.5.2#rd.5.2.1+rd.5.2.2", "", _validator.fillParams(
                      "impozit pe profit scutit P422(@0@) trebuie sa fie >= P4221(@1@)+ P4222(@2@) )", new Object[]{P422, P4221, P4222}));
              } 
              // P4231 <= P423
              if (P423_f < P4231_f) {
                  // Reached when P4231 exceeds P423; equality passes.
                  _validator.addError(1, "ERR rd.5.3<rd.5.3.1", "", _validator.fillParams(
                      "P423(@0@) trebuie sa fie >= P4231 (@1@) )", new Object[]{P423, P4231}));
              } 
              // P47 must equal P41 minus P42 through P46. For example, P41 1000 with P42 100, P43
              // 50, P44 0, P45 0 and P46 50 requires P47 800.
              val = P41_f - P42_f - P43_f - P44_f - P45_f - P46_f;
              if (P47_f != val) {
                  _validator.addError(1, "ERR rd. 4-rd.5-rd.6-rd.7-rd.8-rd.9<0", "", _validator.fillParams(
                      "P47(@0@) trebuie sa fie = P41-P42-P43-P44-P45-P46 (@1@) >=0 )", new Object[]{P47, Long.toString(val)}));
              } 
              // The sign of (P47 + P50) - (P48 + P49) chooses the row that must hold it. 100 + 20
              // - (30 + 10) = 80 requires P52 80, while 100 + 20 - (150 + 10) = -40 requires P53
              // 40. A zero result goes to P52. Only the chosen row is checked.
              if (P47_f + P50_f - (P48_f + P49_f) >= 0) {
                  if (P52_f != P47_f + P50_f - (P48_f + P49_f)) {
                      val = P47_f + P50_f - (P48_f + P49_f);
                      _validator.addError(1, "ERR (rd.10+rd.13) - (rd.11+rd.12) <0 ", "", _validator.fillParams(
                        "P52(@0@) trebuie sa fie = (P47+P50)–(P48+P49)(@1@) )", new Object[]{P52, Long.toString(val)}));
                  } 
              } else if (P53_f != P48_f + P49_f - (P47_f + P50_f)) {
                      val = P48_f + P49_f - (P47_f + P50_f);
                      _validator.addError(1, "ERR (rd.11+ rd.12) - (rd.10+rd13) <0", "", _validator.fillParams(
                        "P53(@0@) trebuie sa fie = =(P48+P49)- (P47+P50) (@1@) )", new Object[]{P53, Long.toString(val)}));
              }
              //regula de  mai jos: Rd.5.2.2<=Rd.4-Rd.5.1
              if (P422_f > P41_f - P421_f) {
                  // Reached when P422 exceeds P41 - P421; for example, P41 500 and P421 200 allow
                  // P422 up to 300. The checks that follow continue this chain: each later
                  // deduction is capped by what P41 leaves after the rows before it.
                  _validator.addError(1, "Rd.5.2.2<=Rd.4-Rd.5.1", "", _validator.fillParams(
                      "P422(@0@) trebuie sa fie <= P41(@1@)-P421(@2@)  )", new Object[]{P422, P41, P421}));
              } 
              //regula de mai jos: Rd.5.3  <= Rd.4-Rd.5.1-Rd.5.2
              if (P423_f > P41_f - P421_f - P422_f) {
                  // Reached when P423 exceeds P41 - P421 - P422; with P41 500, P421 200 and P422
                  // 100, P423 may be at most 200.
                  _validator.addError(1, "Rd.5.3<=Rd.4-Rd.5.1-Rd.5.2", "", _validator.fillParams(
                      "P423(@0@) trebuie sa fie <= P41(@1@)-P421(@2@)-P422_f  )", new Object[]{P423, P41, P421, P422}));
              } 
              
              // P43 is capped by P41 - P42; with P41 500 and P42 200, it may be at most 300.
              if (P43_f > P41_f - P42_f) {
                  _validator.addError(1, "Rd.6<=Rd.4-Rd.5", "", _validator.fillParams(
                      "P43(@0@) trebuie sa fie <= P41(@1@)-P42(@2@)  )", new Object[]{P43, P41, P42}));
              } 
              
              if (P44_f > P41_f - P42_f - P43_f) {
                  _validator.addError(1, "Rd.7<=Rd.4-(Rd.5+Rd.6)", "", _validator.fillParams(
                      "P44(@0@) trebuie sa fie <= P41(@1@)-P42(@2@)-P43 (@3@) )", new Object[]{P44, P41, P42, P43}));
              } 
             
              if (P45_f > P41_f - P42_f - P43_f - P44_f) {
                  _validator.addError(1, "Rd.8<=Rd.4-(Rd.5+Rd.6+Rd.7)", "", _validator.fillParams(
                      "P45(@0@) trebuie sa fie <= P41(@1@)-P42(@2@)-P43 (@3@)-P44 (@4@) )", new Object[]{P45, P41, P42, P43, P44}));
              } 
             
              // Last link of the chain: P46 may not exceed what P41 leaves after P42 through P45.
              if (P46_f > P41_f - P42_f - P43_f - P44_f - P45_f) {
                  _validator.addError(1, "Rd.9<=Rd.4-(Rd.5+Rd.6+Rd.7+Rd.8)", "", _validator.fillParams(
                      "P46(@0@) trebuie sa fie <= P41(@1@)-P42(@2@)-P43 (@3@)-P44(@4@) -P45(@5@) )", new Object[]{P46, P41, P42, P43, P44, P45}));
              }
       }

    /**
     * Sets the parsed texts, numbers, dates and nr_evid slices listed below back to null, 0 or
     * false before the block is read again.
     */
    public void initialization() {
     scadenta_f= null;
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
        P37 = null; 
        P37_f = 0; 
        P39 = null; 
        P39_f = 0; 
        P40 = null; 
        P40_f = 0; 
        P41 = null; 
        P41_f = 0; 
        P42 = null; 
        P42_f = 0; 
        P43 = null; 
        P43_f = 0; 
        P44 = null; 
        P44_f = 0; 
        P45 = null; 
        P45_f = 0; 
        P46 = null; 
        P46_f = 0; 
        P47 = null; 
        P47_f = 0; 
        P48 = null; 
        P48_f = 0; 
        P49 = null; 
        P49_f = 0; 
        P50 = null; 
        P50_f = 0; 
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
        // luna was cleared above, so luna_i becomes null as well.
        luna_i = luna;
        luna_i_f = 0; 
        an_i = null; 
        an_i_f = 0;
        P421 = null; 
        P422 = null; 
        P4221 = null; 
        P4222 = null; 
        P423 = null; 
        P4231 = null; 
        P421_f = 0; 
        P422_f = 0; 
        P4221_f = 0; 
        P4222_f = 0; 
        P423_f = 0; 
        P4231_f = 0; 
        P52 = null; 
        P53 = null;  
        P52_f = 0;
        P53_f = 0; 
    }                          
           
    /**
     * Returns a new Date on the same calendar day in the default time zone with the hour, minute,
     * second and millisecond zeroed, or null for null. It is used where one side of a comparison
     * was built with Calendar.set and may still carry a time of day.
     */
    private Date setTimeToMidnight(Date date) {
       if(date == null) return null;
       Calendar calendar = Calendar.getInstance();
       calendar.setTime(date);
       calendar.set(Calendar.HOUR_OF_DAY, 0);
       calendar.set(Calendar.MINUTE, 0);
       calendar.set(Calendar.SECOND, 0);
       calendar.set(Calendar.MILLISECOND, 0);
       return calendar.getTime();
    }
}
