/*
 * Builds a fixed table of String constants at class initialization, each the value
 * StringDecoder.decode returns for one long literal, plus boxed Integer constants and a
 * one-element String array. The JVM runs every field initializer once, top to bottom, the first
 * time any field of this class is read. After that, all callers share the same String and Integer
 * instances. None of these fields is a compile-time constant, so reads are never inlined into
 * other classes and always go through this class at run time. A failure in any single decode call
 * stops the whole class from initializing.
 */
package app.strings;

import decoder.StringDecoder;

/**
 * Abstract with no declared constructor, so it cannot be created with new and serves only as a
 * holder of static fields reached by class name. It is not final, so a subclass is allowed.
 * Reading one of these fields through a subclass name initializes this declaring class, not the
 * subclass.
 */
public abstract class EncodedStrings {
  /**
   * First step of the class initializer. The long literal is passed to decode unchanged, and the
   * returned String is stored once; being final and assigned only here, the field cannot be
   * reassigned afterwards. Changing any digit of the literal changes what gets stored, and nothing
   * else in the class checks the result.
   */
  static public final String encodedLowerA = StringDecoder.decode(-204774274416975L);
  /**
   * If any decode call in this list throws, the JVM wraps the exception in
   * ExceptionInInitializerError and marks the class erroneous. Every later access to any field
   * here, including the plain Integer constants further down, then fails with NoClassDefFoundError
   * rather than retrying.
   */
  static public final String encodedLowerB = StringDecoder.decode(-204834403959119L);
  static public final String encodedLowerC = StringDecoder.decode(-204907418403151L);
  static public final String encodedLowerD = StringDecoder.decode(-204967547945295L);
  static public final String encodedLowerE = StringDecoder.decode(-205113576833359L);
  static public final String encodedLowerF = StringDecoder.decode(-205147936571727L);
  static public final String encodedLowerG = StringDecoder.decode(-205186591277391L);
  static public final String encodedLowerH = StringDecoder.decode(-205229540950351L);
  static public final String encodedLowerI = StringDecoder.decode(-205263900688719L);
  static public final String encodedLowerJ = StringDecoder.decode(-205298260427087L);
  static public final String encodedLowerK = StringDecoder.decode(-205414224544079L);
  static public final String encodedLowerL = StringDecoder.decode(-205534483628367L);
  static public final String encodedLowerM = StringDecoder.decode(-205680512516431L);
  /**
   * Each field costs one decode call, made eagerly at initialization even if no caller ever reads
   * that field. Fields cannot be loaded one at a time, because all of them are initialized in a
   * single pass.
   */
  static public final String encodedLowerN = StringDecoder.decode(-205796476633423L);
  static public final String encodedLowerO = StringDecoder.decode(-205925325652303L);
  static public final String encodedLowerP = StringDecoder.decode(-205981160227151L);
  static public final String encodedLowerQ = StringDecoder.decode(-206024109900111L);
  static public final String encodedLowerR = StringDecoder.decode(-206067059573071L);
  static public final String encodedLowerS = StringDecoder.decode(-206084239442255L);
  static public final String encodedLowerT = StringDecoder.decode(-206127189115215L);
  static public final String encodedLowerU = StringDecoder.decode(-206140074017103L);
  static public final String encodedLowerV = StringDecoder.decode(-206148663951695L);
  static public final String encodedLowerW = StringDecoder.decode(-206183023690063L);
  static public final String encodedLowerX = StringDecoder.decode(-206230268330319L);
  static public final String encodedLowerY = StringDecoder.decode(-206316167676239L);
  /**
   * The Upper prefix starts here, but the code gives these fields the same type, modifiers and
   * initializer shape as the Lower ones above. The prefix changes nothing about behaviour, so
   * callers must choose a field by its exact name.
   */
  static public final String encodedUpperJ = StringDecoder.decode(-206324757610831L);
  static public final String encodedUpperK = StringDecoder.decode(-206341937480015L);
  static public final String encodedUpperL = StringDecoder.decode(-206363412316495L);
  static public final String encodedUpperM = StringDecoder.decode(-206384887152975L);
  static public final String encodedUpperP = StringDecoder.decode(-206393477087567L);
  static public final String encodedUpperQ = StringDecoder.decode(-206427836825935L);
  static public final String encodedUpperR = StringDecoder.decode(-206470786498895L);
  static public final String encodedUpperS = StringDecoder.decode(-206522326106447L);
  static public final String encodedUpperT = StringDecoder.decode(-206569570746703L);
  static public final String encodedUpperU = StringDecoder.decode(-206595340550479L);
  static public final String encodedUpperV = StringDecoder.decode(-206638290223439L);
  static public final String encodedUpperW = StringDecoder.decode(-206681239896399L);
  static public final String encodedUpperX = StringDecoder.decode(-206698419765583L);
  static public final String encodedUpperY = StringDecoder.decode(-206737074471247L);
  static public final String encodedUpperZ = StringDecoder.decode(-206827268784463L);
  /**
   * From here the names carry a trailing digit. The digit only keeps names distinct: nothing in
   * this class indexes, iterates or maps these fields by that number.
   */
  static public final String encodedLowerA0 = StringDecoder.decode(-206865923490127L);
  static public final String encodedLowerB0 = StringDecoder.decode(-206921758064975L);
  static public final String encodedLowerC0 = StringDecoder.decode(-206947527868751L);
  static public final String encodedLowerD0 = StringDecoder.decode(-206969002705231L);
  static public final String encodedLowerE0 = StringDecoder.decode(-207011952378191L);
  static public final String encodedLowerF0 = StringDecoder.decode(-207080671854927L);
  static public final String encodedLowerG0 = StringDecoder.decode(-207123621527887L);
  static public final String encodedLowerH0 = StringDecoder.decode(-207166571200847L);
  static public final String encodedLowerI0 = StringDecoder.decode(-207196635971919L);
  static public final String encodedLowerJ0 = StringDecoder.decode(-207226700742991L);
  static public final String encodedLowerK0 = StringDecoder.decode(-207248175579471L);
  static public final String encodedLowerL0 = StringDecoder.decode(-207261060481359L);
  static public final String encodedLowerM0 = StringDecoder.decode(-207316895056207L);
  static public final String encodedLowerN0 = StringDecoder.decode(-207377024598351L);
  static public final String encodedLowerO0 = StringDecoder.decode(-207407089369423L);
  static public final String encodedLowerP0 = StringDecoder.decode(-207441449107791L);
  static public final String encodedLowerQ0 = StringDecoder.decode(-207475808846159L);
  static public final String encodedLowerR0 = StringDecoder.decode(-207544528322895L);
  static public final String encodedLowerS0 = StringDecoder.decode(-207604657865039L);
  static public final String encodedLowerT0 = StringDecoder.decode(-207656197472591L);
  static public final String encodedLowerU0 = StringDecoder.decode(-207724916949327L);
  static public final String encodedLowerV0 = StringDecoder.decode(-207780751524175L);
  static public final String encodedLowerW0 = StringDecoder.decode(-207802226360655L);
  static public final String encodedLowerX0 = StringDecoder.decode(-207870945837391L);
  static public final String encodedLowerY0 = StringDecoder.decode(-207918190477647L);
  static public final String encodedLowerZ0 = StringDecoder.decode(-207965435117903L);
  static public final String encodedUpperA0 = StringDecoder.decode(-207995499888975L);
  static public final String encodedUpperC0 = StringDecoder.decode(-208047039496527L);
  /**
   * Initializers run in textual order, so this call happens only after every field above has been
   * assigned. Moving a line changes when its decode call runs, but not which value it produces.
   */
  static public final String encodedUpperD0 = StringDecoder.decode(-208236018057551L);
  static public final String encodedUpperE0 = StringDecoder.decode(-208291852632399L);
  static public final String encodedUpperF0 = StringDecoder.decode(-208347687207247L);
  static public final String encodedUpperG0 = StringDecoder.decode(-208394931847503L);
  static public final String encodedUpperH0 = StringDecoder.decode(-208429291585871L);
  static public final String encodedUpperI0 = StringDecoder.decode(-208485126160719L);
  static public final String encodedUpperJ0 = StringDecoder.decode(-208532370800975L);
  static public final String encodedUpperK0 = StringDecoder.decode(-208596795310415L);
  static public final String encodedUpperL0 = StringDecoder.decode(-208639744983375L);
  static public final String encodedUpperM0 = StringDecoder.decode(-208656924852559L);
  static public final String encodedUpperN0 = StringDecoder.decode(-208691284590927L);
  static public final String encodedUpperO0 = StringDecoder.decode(-208717054394703L);
  static public final String encodedUpperP0 = StringDecoder.decode(-208764299034959L);
  static public final String encodedUpperQ0 = StringDecoder.decode(-208828723544399L);
  static public final String encodedUpperR0 = StringDecoder.decode(-208884558119247L);
  static public final String encodedUpperS0 = StringDecoder.decode(-208953277595983L);
  static public final String encodedUpperT0 = StringDecoder.decode(-208991932301647L);
  static public final String encodedUpperU0 = StringDecoder.decode(-209052061843791L);
  static public final String encodedUpperV0 = StringDecoder.decode(-209077831647567L);
  static public final String encodedUpperW0 = StringDecoder.decode(-209116486353231L);
  static public final String encodedUpperX0 = StringDecoder.decode(-209159436026191L);
  static public final String encodedUpperY0 = StringDecoder.decode(-209249630339407L);
  static public final String encodedUpperZ0 = StringDecoder.decode(-209275400143183L);
  /**
   * The stored Strings are immutable and shared by every reader, so no caller can alter what
   * another caller sees. Compare them with equals rather than ==, because the only identity the
   * shown code guarantees is with this same field.
   */
  static public final String encodedLowerA1 = StringDecoder.decode(-209326939750735L);
  static public final String encodedLowerB1 = StringDecoder.decode(-209365594456399L);
  static public final String encodedLowerC1 = StringDecoder.decode(-209404249162063L);
  static public final String encodedLowerD1 = StringDecoder.decode(-209455788769615L);
  static public final String encodedLowerE1 = StringDecoder.decode(-209485853540687L);
  static public final String encodedLowerF1 = StringDecoder.decode(-209520213279055L);
  static public final String encodedLowerG1 = StringDecoder.decode(-209563162952015L);
  static public final String encodedLowerH1 = StringDecoder.decode(-209606112624975L);
  static public final String encodedLowerI1 = StringDecoder.decode(-209657652232527L);
  static public final String encodedLowerJ1 = StringDecoder.decode(-209687717003599L);
  static public final String encodedLowerK1 = StringDecoder.decode(-209747846545743L);
  static public final String encodedLowerL1 = StringDecoder.decode(-209803681120591L);
  static public final String encodedLowerM1 = StringDecoder.decode(-209842335826255L);
  static public final String encodedLowerN1 = StringDecoder.decode(-209885285499215L);
  static public final String encodedLowerO1 = StringDecoder.decode(-209932530139471L);
  static public final String encodedLowerP1 = StringDecoder.decode(-209958299943247L);
  static public final String encodedLowerQ1 = StringDecoder.decode(-209992659681615L);
  static public final String encodedLowerR1 = StringDecoder.decode(-210057084191055L);
  static public final String encodedLowerS1 = StringDecoder.decode(-210095738896719L);
  static public final String encodedLowerT1 = StringDecoder.decode(-210142983536975L);
  static public final String encodedLowerU1 = StringDecoder.decode(-210177343275343L);
  static public final String encodedLowerV1 = StringDecoder.decode(-210228882882895L);
  static public final String encodedLowerW1 = StringDecoder.decode(-210254652686671L);
  static public final String encodedLowerX1 = StringDecoder.decode(-210297602359631L);
  static public final String encodedLowerY1 = StringDecoder.decode(-210336257065295L);
  static public final String encodedLowerZ1 = StringDecoder.decode(-210396386607439L);
  static public final String encodedUpperA1 = StringDecoder.decode(-210430746345807L);
  static public final String encodedUpperB1 = StringDecoder.decode(-210473696018767L);
  static public final String encodedUpperC1 = StringDecoder.decode(-210508055757135L);
  static public final String encodedUpperD1 = StringDecoder.decode(-210551005430095L);
  static public final String encodedUpperE1 = StringDecoder.decode(-210632609808719L);
  static public final String encodedUpperF1 = StringDecoder.decode(-210684149416271L);
  static public final String encodedUpperG1 = StringDecoder.decode(-210727099089231L);
  static public final String encodedUpperH1 = StringDecoder.decode(-210770048762191L);
  static public final String encodedUpperI1 = StringDecoder.decode(-210825883337039L);
  static public final String encodedUpperJ1 = StringDecoder.decode(-210886012879183L);
  static public final String encodedUpperK1 = StringDecoder.decode(-210928962552143L);
  static public final String encodedUpperL1 = StringDecoder.decode(-210950437388623L);
  static public final String encodedUpperM1 = StringDecoder.decode(-211010566930767L);
  static public final String encodedUpperN1 = StringDecoder.decode(-211100761243983L);
  static public final String encodedUpperO1 = StringDecoder.decode(-211186660589903L);
  static public final String encodedUpperP1 = StringDecoder.decode(-211229610262863L);
  static public final String encodedUpperQ1 = StringDecoder.decode(-211251085099343L);
  static public final String encodedUpperR1 = StringDecoder.decode(-211336984445263L);
  static public final String encodedUpperS1 = StringDecoder.decode(-211358459281743L);
  static public final String encodedUpperT1 = StringDecoder.decode(-211405703921999L);
  static public final String encodedUpperU1 = StringDecoder.decode(-211452948562255L);
  static public final String encodedUpperV1 = StringDecoder.decode(-211500193202511L);
  static public final String encodedUpperW1 = StringDecoder.decode(-211573207646543L);
  static public final String encodedUpperX1 = StringDecoder.decode(-211603272417615L);
  static public final String encodedUpperY1 = StringDecoder.decode(-211624747254095L);
  static public final String encodedUpperZ1 = StringDecoder.decode(-211702056665423L);
  /**
   * If decode, while this class is still initializing, reads a field of this class, the recursive
   * request returns at once inside the same thread. It sees null for every field not yet assigned,
   * meaning this one and all below it, instead of waiting or failing.
   */
  static public final String encodedLowerA2 = StringDecoder.decode(-211745006338383L);
  static public final String encodedLowerB2 = StringDecoder.decode(-211792250978639L);
  static public final String encodedLowerC2 = StringDecoder.decode(-211839495618895L);
  static public final String encodedLowerD2 = StringDecoder.decode(-211891035226447L);
  static public final String encodedLowerE2 = StringDecoder.decode(-212015589278031L);
  static public final String encodedLowerF2 = StringDecoder.decode(-212084308754767L);
  static public final String encodedLowerG2 = StringDecoder.decode(-212165913133391L);
  static public final String encodedLowerH2 = StringDecoder.decode(-212217452740943L);
  static public final String encodedLowerI2 = StringDecoder.decode(-212238927577423L);
  static public final String encodedLowerJ2 = StringDecoder.decode(-212260402413903L);
  static public final String encodedLowerK2 = StringDecoder.decode(-212316236988751L);
  static public final String encodedLowerL2 = StringDecoder.decode(-212359186661711L);
  static public final String encodedLowerM2 = StringDecoder.decode(-212419316203855L);
  static public final String encodedLowerN2 = StringDecoder.decode(-212475150778703L);
  static public final String encodedLowerO2 = StringDecoder.decode(-212513805484367L);
  static public final String encodedLowerP2 = StringDecoder.decode(-212552460190031L);
  static public final String encodedLowerQ2 = StringDecoder.decode(-212586819928399L);
  static public final String encodedLowerR2 = StringDecoder.decode(-212608294764879L);
  static public final String encodedLowerS2 = StringDecoder.decode(-212646949470543L);
  static public final String encodedLowerT2 = StringDecoder.decode(-212677014241615L);
  static public final String encodedLowerU2 = StringDecoder.decode(-212711373979983L);
  static public final String encodedLowerV2 = StringDecoder.decode(-212745733718351L);
  static public final String encodedLowerW2 = StringDecoder.decode(-212797273325903L);
  static public final String encodedLowerX2 = StringDecoder.decode(-212840222998863L);
  static public final String encodedLowerY2 = StringDecoder.decode(-212891762606415L);
  static public final String encodedLowerZ2 = StringDecoder.decode(-212964777050447L);
  static public final String encodedUpperA2 = StringDecoder.decode(-213033496527183L);
  static public final String encodedUpperB2 = StringDecoder.decode(-213059266330959L);
  static public final String encodedUpperC2 = StringDecoder.decode(-213080741167439L);
  static public final String encodedUpperD2 = StringDecoder.decode(-213170935480655L);
  static public final String encodedUpperE2 = StringDecoder.decode(-213218180120911L);
  static public final String encodedUpperF2 = StringDecoder.decode(-213261129793871L);
  static public final String encodedUpperG2 = StringDecoder.decode(-213325554303311L);
  static public final String encodedUpperH2 = StringDecoder.decode(-213351324107087L);
  static public final String encodedUpperI2 = StringDecoder.decode(-213372798943567L);
  static public final String encodedUpperJ2 = StringDecoder.decode(-213411453649231L);
  static public final String encodedUpperK2 = StringDecoder.decode(-213458698289487L);
  static public final String encodedUpperL2 = StringDecoder.decode(-213488763060559L);
  static public final String encodedUpperM2 = StringDecoder.decode(-213544597635407L);
  static public final String encodedUpperN2 = StringDecoder.decode(-213566072471887L);
  static public final String encodedUpperO2 = StringDecoder.decode(-213591842275663L);
  static public final String encodedUpperP2 = StringDecoder.decode(-213617612079439L);
  static public final String encodedUpperQ2 = StringDecoder.decode(-213660561752399L);
  static public final String encodedUpperR2 = StringDecoder.decode(-213724986261839L);
  static public final String encodedUpperS2 = StringDecoder.decode(-213772230902095L);
  static public final String encodedUpperT2 = StringDecoder.decode(-213819475542351L);
  static public final String encodedUpperU2 = StringDecoder.decode(-213866720182607L);
  static public final String encodedUpperV2 = StringDecoder.decode(-213918259790159L);
  static public final String encodedUpperW2 = StringDecoder.decode(-213969799397711L);
  static public final String encodedUpperX2 = StringDecoder.decode(-214017044037967L);
  static public final String encodedUpperY2 = StringDecoder.decode(-214064288678223L);
  static public final String encodedUpperZ2 = StringDecoder.decode(-214085763514703L);
  /**
   * Class initialization is guarded by the JVM's per-class initialization lock. A second thread
   * touching this class during initialization waits until the pass completes. Once it completes,
   * every assigned field is visible to all threads without further locking.
   */
  static public final String encodedLowerA3 = StringDecoder.decode(-214107238351183L);
  static public final String encodedLowerB3 = StringDecoder.decode(-214158777958735L);
  static public final String encodedLowerC3 = StringDecoder.decode(-214201727631695L);
  static public final String encodedLowerD3 = StringDecoder.decode(-214266152141135L);
  static public final String encodedLowerE3 = StringDecoder.decode(-214339166585167L);
  static public final String encodedLowerF3 = StringDecoder.decode(-214399296127311L);
  static public final String encodedLowerG3 = StringDecoder.decode(-214455130702159L);
  static public final String encodedLowerH3 = StringDecoder.decode(-214519555211599L);
  static public final String encodedLowerI3 = StringDecoder.decode(-214614044492111L);
  static public final String encodedLowerJ3 = StringDecoder.decode(-214682763968847L);
  static public final String encodedLowerK3 = StringDecoder.decode(-214772958282063L);
  static public final String encodedLowerL3 = StringDecoder.decode(-214803023053135L);
  static public final String encodedLowerM3 = StringDecoder.decode(-214863152595279L);
  static public final String encodedLowerN3 = StringDecoder.decode(-214884627431759L);
  static public final String encodedLowerO3 = StringDecoder.decode(-214927577104719L);
  static public final String encodedLowerP3 = StringDecoder.decode(-214987706646863L);
  static public final String encodedLowerQ3 = StringDecoder.decode(-215039246254415L);
  static public final String encodedLowerR3 = StringDecoder.decode(-215125145600335L);
  static public final String encodedLowerS3 = StringDecoder.decode(-215202455011663L);
  static public final String encodedLowerT3 = StringDecoder.decode(-215262584553807L);
  static public final String encodedLowerU3 = StringDecoder.decode(-215327009063247L);
  static public final String encodedLowerV3 = StringDecoder.decode(-215391433572687L);
  static public final String encodedLowerW3 = StringDecoder.decode(-215438678212943L);
  static public final String encodedLowerX3 = StringDecoder.decode(-215477332918607L);
  static public final String encodedLowerY3 = StringDecoder.decode(-215571822199119L);
  static public final String encodedLowerZ3 = StringDecoder.decode(-215623361806671L);
  static public final String encodedUpperA3 = StringDecoder.decode(-215674901414223L);
  static public final String encodedUpperB3 = StringDecoder.decode(-215743620890959L);
  static public final String encodedUpperC3 = StringDecoder.decode(-215868174942543L);
  static public final String encodedUpperD3 = StringDecoder.decode(-215997023961423L);
  static public final String encodedUpperE3 = StringDecoder.decode(-216039973634383L);
  static public final String encodedUpperF3 = StringDecoder.decode(-216074333372751L);
  static public final String encodedUpperG3 = StringDecoder.decode(-216121578013007L);
  static public final String encodedUpperH3 = StringDecoder.decode(-216160232718671L);
  static public final String encodedUpperI3 = StringDecoder.decode(-216194592457039L);
  static public final String encodedUpperJ3 = StringDecoder.decode(-216233247162703L);
  static public final String encodedUpperK3 = StringDecoder.decode(-216263311933775L);
  static public final String encodedUpperL3 = StringDecoder.decode(-216310556574031L);
  static public final String encodedUpperM3 = StringDecoder.decode(-216340621345103L);
  static public final String encodedUpperN3 = StringDecoder.decode(-216417930756431L);
  static public final String encodedUpperO3 = StringDecoder.decode(-216482355265871L);
  static public final String encodedUpperP3 = StringDecoder.decode(-216529599906127L);
  static public final String encodedUpperQ3 = StringDecoder.decode(-216568254611791L);
  static public final String encodedUpperR3 = StringDecoder.decode(-216602614350159L);
  static public final String encodedUpperS3 = StringDecoder.decode(-216662743892303L);
  static public final String encodedUpperT3 = StringDecoder.decode(-216714283499855L);
  static public final String encodedUpperU3 = StringDecoder.decode(-216740053303631L);
  static public final String encodedUpperV3 = StringDecoder.decode(-216770118074703L);
  static public final String encodedUpperW3 = StringDecoder.decode(-216817362714959L);
  static public final String encodedUpperX3 = StringDecoder.decode(-216916146962767L);
  static public final String encodedUpperY3 = StringDecoder.decode(-216976276504911L);
  static public final String encodedUpperZ3 = StringDecoder.decode(-217044995981647L);
  /**
   * The L suffix is required. A value such as -217130895327567 lies far outside the int range of
   * -2147483648 to 2147483647, so without the suffix the literal would not compile.
   */
  static public final String encodedLowerA4 = StringDecoder.decode(-217130895327567L);
  static public final String encodedLowerB4 = StringDecoder.decode(-217191024869711L);
  static public final String encodedLowerC4 = StringDecoder.decode(-217259744346447L);
  static public final String encodedLowerD4 = StringDecoder.decode(-217306988986703L);
  static public final String encodedLowerE4 = StringDecoder.decode(-217315578921295L);
  static public final String encodedLowerF4 = StringDecoder.decode(-217324168855887L);
  static public final String encodedLowerG4 = StringDecoder.decode(-217332758790479L);
  static public final String encodedLowerH4 = StringDecoder.decode(-217543212187983L);
  static public final String encodedLowerI4 = StringDecoder.decode(-217736485716303L);
  static public final String encodedLowerJ4 = StringDecoder.decode(-217912579375439L);
  static public final String encodedLowerK4 = StringDecoder.decode(-218101557936463L);
  static public final String encodedLowerL4 = StringDecoder.decode(-218281946562895L);
  static public final String encodedLowerM4 = StringDecoder.decode(-218316306301263L);
  static public final String encodedLowerN4 = StringDecoder.decode(-218350666039631L);
  static public final String encodedLowerO4 = StringDecoder.decode(-218376435843407L);
  static public final String encodedLowerP4 = StringDecoder.decode(-218415090549071L);
  static public final String encodedLowerQ4 = StringDecoder.decode(-218453745254735L);
  static public final String encodedLowerR4 = StringDecoder.decode(-218488104993103L);
  static public final String encodedLowerS4 = StringDecoder.decode(-218526759698767L);
  static public final String encodedLowerT4 = StringDecoder.decode(-218565414404431L);
  static public final String encodedLowerU4 = StringDecoder.decode(-218664198652239L);
  static public final String encodedLowerV4 = StringDecoder.decode(-218715738259791L);
  static public final String encodedLowerW4 = StringDecoder.decode(-218737213096271L);
  static public final String encodedLowerX4 = StringDecoder.decode(-218758687932751L);
  static public final String encodedLowerY4 = StringDecoder.decode(-218810227540303L);
  static public final String encodedLowerZ4 = StringDecoder.decode(-218878947017039L);
  static public final String encodedUpperA4 = StringDecoder.decode(-218939076559183L);
  static public final String encodedUpperB4 = StringDecoder.decode(-218986321199439L);
  static public final String encodedUpperC4 = StringDecoder.decode(-219046450741583L);
  static public final String encodedUpperD4 = StringDecoder.decode(-219119465185615L);
  static public final String encodedUpperE4 = StringDecoder.decode(-219183889695055L);
  static public final String encodedUpperF4 = StringDecoder.decode(-219256904139087L);
  static public final String encodedUpperG4 = StringDecoder.decode(-219312738713935L);
  static public final String encodedUpperH4 = StringDecoder.decode(-219390048125263L);
  /**
   * Last String field assigned by a single decode call. The Integer fields below are assigned only
   * after every decode call above has returned, so a failure anywhere above leaves them unreadable
   * too.
   */
  static public final String encodedUpperI4 = StringDecoder.decode(-219432997798223L);

  /**
   * Declared as Integer, not int, so these are not constant variables: they cannot serve as switch
   * case labels, and reading intZero still initializes the class and runs every decode call above.
   * Boxing 0 goes through Integer.valueOf, which the language requires to cache -128 to 127, so
   * intZero is the same object as any other boxed 0.
   */
  static public final Integer  intZero = 0;
  static public final Integer  intOne = 1;
  /**
   * Arithmetic unboxes these automatically, so intTwo + intThree yields the int 5. Unboxing never
   * throws here, because each field is assigned from a literal and cannot be null once
   * initialization has finished.
   */
  static public final Integer  intTwo = 2;
  static public final Integer  intThree = 3;
  static public final Integer  intFour = 4;
  static public final Integer  intFive = 5;
  static public final Integer  intSix = 6;
  static public final Integer  intSeven = 7;
  static public final Integer  intEight = 8;
  /**
   * intNine is the last of the small constants. Each of intZero to intNine holds the value its
   * name spells, all within the cached boxing range, so == between them and other boxed values 0
   * to 9 compares by value in practice.
   */
  static public final Integer  intNine = 9;

  /**
   * 9440565 is outside the range that boxing must cache. Another separately boxed Integer holding
   * 9440565 may therefore be a different object, and == against codeNumberA can be false. Use
   * equals or intValue to compare it.
   */
  static public final Integer  codeNumberA = 9440565;
  /**
   * The value is one more than codeNumberA (9440566 - 9440565 = 1). The class does not derive one
   * from the other, so editing one literal leaves the other unchanged.
   */
  static public final Integer  codeNumberB = 9440566;

  /**
   * final fixes only the array reference. Any code can still overwrite encodedLookupKeys[0], and
   * the change is seen by every reader because they share the same array. Its length is 1, so
   * index 0 is the only valid index and index 1 throws ArrayIndexOutOfBoundsException. Its single
   * element comes from the last decode call of the initializer.
   */
  static public final String[] encodedLookupKeys = {
    StringDecoder.decode(-219531782046031L),
  };
}
