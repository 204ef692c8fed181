/*
 * Turns the numeric id of an Explore entry into a navigation action, so that tapping an entry
 * opens the matching screen with the data it needs. The one method, perform, reads explore.id and
 * picks one branch of a when expression. Nearly every branch builds an Intent and passes it to the
 * stored context. Most branches reuse ExploreTitleDescActivity as a generic reader, filling it
 * with a fixed title and description and sometimes a picture or link. Three branches share
 * StaffListActivity, and one branch uses the navigation controller of CitizenHomeActivity instead.
 * The class keeps no state between calls apart from context, so perform can be called any number
 * of times in any order.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.explore

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.IMAGES
import com.cytelix.electoralcommission.citizens.new_version.CitizenHomeActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.elections.EcRoadMapActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.guidelines.GuidelinesActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.political_party.PolicalPartiesActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.explore.staff.StaffListActivity
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.OfficeActivity
import com.cytelix.electoralcommission.citizens.voterinformation.ui.main.CivicVoterEducationActivity

/**
 * Performs the action for an item in the Explore list.
 * The action depends on the Id of the explore item.
 */
class ExploreImplementor(var context: Context) {

    /**
     * Method gets the id of the Explore item and performs the corresponding action
     * based on the id
     */
    fun perform(explore: Explore) {

        // The when has no else branch, so an id that is not listed here, such as 1, 8, 10 or 13,
        // falls through: perform returns without starting anything or reporting an error. Each
        // label is a distinct constant, so branch order does not change which branch runs, and
        // that is why 9, 11 and 12 can sit after 41. Kotlin takes the first matching branch, so a
        // label repeated further down would never run. A new Explore entry needs a new, unused
        // number here.
        when (explore.id) {

            // Id 2 leaves the app. An ACTION_VIEW Intent with an https Uri is resolved by the
            // system to an app that handles web links, usually a browser, not to a screen inside
            // this app.
            2 -> {
                // startActivity is called on whatever context the var holds at the moment perform
                // runs. Because context is a var, assigning a new one changes where every later
                // launch starts from. No extras are added, so the Uri is the only input the target
                // receives.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ec.or.ug/search/byid/"))
                )
            }
            // Id 3, like the other reader branches with a fixed heading, uses nothing from the
            // Explore object except its id. Changing explore.title in the list does not change the
            // heading shown on this screen.
            3 -> {
                // Intent extras are looked up by key, so the strings title and description must
                // match the keys the receiving activity reads. The bullet characters and \n breaks
                // inside the value travel as plain characters of one String.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra("title", "Why Register as a Voter")
                        .putExtra(
                            "description",
                            "A registered voter enjoys the following privileges:\n• He/She may contest for any desired elective posts,\n• He/She is permitted to nominate or second a candidate of his/her choice or sign supporters list during nominations.\n• He/She is allowed to vote for a candidate of his/her choice.\n• He/She is allowed to sign a petition to seek redress, in the event of any election results."
                        )
                )
            }

            // Id 4 uses the same two-extra layout as id 3, with no picture or link. The reader
            // screen gets only a heading and one paragraph held in a single literal.
            4 -> {
                // A different heading and text for the same target screen is the whole difference
                // between this branch and the one above. Editing the text means changing this
                // literal in place.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra("title", "Polling Stations")
                        .putExtra(
                            "description",
                            "When a Voters' roll for each polling station has been compiled, only persons whose names appear on the roll are entitled to vote at an election (Section 19(12) Electoral Commission Act, CAP 140"
                        )
                )
            }
            // Id 5 is the only branch that adds a link extra. It is also one of four branches,
            // with 9, 101 and 108, that add a picture extra, so it sends four keys: title,
            // picture, link and description.
            5 -> {
                // Each putExtra returns the same Intent and every key here is set once, so the
                // extras can be chained in any order. The description joins two literals with +.
                // The first ends in a space and \n, so the second sentence starts on a new line of
                // the delivered text.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra("title", "Where and how to vote")
                        .putExtra(
                            "picture",
                            "https://www.ec.or.ug/sites/default/files/styles/featured/public/voter_info/lyt_0_0.png?itok=2MvEfHhJ"
                        )
                        .putExtra("link", "https://www.ec.or.ug/register")
                        .putExtra(
                            "description",
                            "You must be on the electoral register to vote in elections and referenda and this is done by registering and you should be 18 years by the close of the update Exercise conducted by the Electoral Commission. \n" +
                                    "Thus, when a Voters' roll for each polling station in a parish has been compiled and only persons whose names appear on the roll are entitled to vote at an election (Section 19(12) Electoral Commission Act 1997)."

                        )
                )
            }
            // Id 6 starts no activity. It casts the stored context to CitizenHomeActivity and asks
            // that activity's navController to move to R.id.nav_view_office. This branch therefore
            // needs ExploreImplementor to have been built with that activity as its context. Id 31
            // reaches offices through OfficeActivity as a separate screen, and this class passes
            // nothing to either path.
            6 -> {
                (context as CitizenHomeActivity)
                    .navController
                    .navigate(R.id.nav_view_office)

            }
            // Id 7 opens GuidelinesActivity with a bare Intent. Nothing is passed in, so whatever
            // the screen shows comes from the screen itself.
            7 -> {
                // Uses the class-literal form of the Intent constructor, so the target is resolved
                // inside this app's package and not by an action string.
                context.startActivity(Intent(context, GuidelinesActivity::class.java))

            }
            // Ids 14, 15 and 16 open the same StaffListActivity and differ only in the id extra:
            // 14 sends "1", 15 sends "2" and 16 sends "3". The value is put as a String, not an
            // Int, so the receiving side has to read a String extra under id to find it.
            14 -> {
                // Unlike the fixed-text branches, the heading comes from explore.title, so the
                // list entry's label and the opened screen's title stay the same text.
                context.startActivity(
                    Intent(context, StaffListActivity::class.java)
                        .putExtra("title", explore.title)
                        .putExtra("id", "1")
                )
            }
            // Id 15 is traced as explore.id 15, then the id extra "2", plus the entry's own title
            // under title.
            15 -> {
                // Same Intent shape as id 14. Only the literal after the id key differs, so
                // copying this block for a new staff list means changing that literal as well as
                // the label.
                context.startActivity(
                    Intent(context, StaffListActivity::class.java)
                        .putExtra("title", explore.title)
                        .putExtra("id", "2")
                )
            }
            // Id 16 sends id extra "3". Across the three staff branches the Explore id minus 13
            // gives the staff id (16 − 13 = 3). That mapping is written out by hand, not computed.
            16 -> {
                // Sends the title as well, so this list screen gets its heading from the tapped
                // entry just as ids 14 and 15 do.
                context.startActivity(
                    Intent(context, StaffListActivity::class.java)
                        .putExtra("title", explore.title)
                        .putExtra("id", "3")
                )
            }
            // Id 29 opens ExploreAboutEcActivity, which sits in this same package and needs no
            // import, with no extras.
            29 -> {
                // The Intent carries no data, so the screen's content cannot depend on which entry
                // led here.
                context.startActivity(Intent(context, ExploreAboutEcActivity::class.java))
            }
            // Id 31 starts OfficeActivity as its own activity on the back stack, whereas id 6
            // stays inside the home screen's navigation graph.
            31 -> {
                // A bare Intent with no extras, so the screen is not told which entry opened it.
                context.startActivity(Intent(context, OfficeActivity::class.java))

            }
            // Id 41 opens EcRoadMapActivity from the elections package, again without extras.
            41 -> {
                // Like the other bare launches, this relies only on the target class, so renaming
                // or moving that activity only needs the import above changed.
                context.startActivity(Intent(context, EcRoadMapActivity::class.java))

            }
            // Id 9 uses the reader screen with title, picture and description. The description is
            // one long chain of literals. \n ends a line and a separate "\n" literal adds a blank
            // one, so headings, numbered points and dash-prefixed items each land on their own
            // line of the delivered string.
            9->{

                // The picture extra holds a complete https URL written in place, while id 108
                // builds its URL from the IMAGES prefix. This class does no loading: only the URL
                // string is passed on.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "Voter Education Outreach Program")
                        .putExtra(
                            "picture",
                            "https://www.ec.or.ug/sites/default/files/voter_info/voteredu2.jpg"
                        )
                        .putExtra(
                            "description",
                            "The Electoral Commission is established under Article 60 and mandated under Article 61 of the Constitution of the Republic of Uganda 1995 (as amended) to organize, conduct and supervise regular, free and fair  Elections and Referenda. The Commission is further empowered under the same Article to formulate and implement voter education programs relating to elections.\n" +
                                "\n" +
                                "The Electoral Commission is conducting continuous voter education through outreach programs in Educational Institutions, Industries/Factories and targeted groups of Stakeholders throughout the country to enhance people participation in the electoral process.\n\n" +
                                "The following are the objectives of the voter education outreach program:\n" +
                                "\n" +
                                "1. To enhance voter participation in the electoral activities.\n" +
                                "2. To utilize appropriate channels in the conduct of continuous voter education.\n" +
                                "3. To take voter education services nearer to the people.\n" +
                                "4. To create awareness on the electoral process through massive sensitization of stakeholders.\n" +
                                "The Commission is targeting the different categories of stakeholders in the dissemination of voter education Information that include among others;\n" +
                                "\n" +
                                "- Members of Parliament,\n" +
                                "- Civil Servants,\n" +
                                "- District, Municipality, Town and Sub county Council members,\n" +
                                "- Business Community\n" +
                                "- Market vendors\n" +
                                "- Boda Boda Riders’ Associations,\n" +
                                "- Community women groups (CBOs),\n" +
                                "- Savings and Credit cooperatives (SACCOs),\n" +
                                "- Religious leaders and congregations,\n" +
                                "- Cultural Leaders,\n" +
                                "- Opinion Leaders,\n" +
                                "- Special Interest Groups (SIGs)\n" +
                                "- Civil Society Organizations (CSOs),\n" +
                                "- Political Parties/Organizations,\n" +
                                "- Security Personnel,\n" +
                                "- Uganda Tax and Drivers Associations,\n" +
                                "- Village and Parish committees,\n" +
                                "- Industry/Factory workers,\n" +
                                "- Youth in Institutions of Higher Learning, Secondary, Primary schools,\n" +
                                "- Electoral Management Bodies in the Institutions of Higher Learning,\n" +
                                "- Football Teams/Sports Academies/Associations, Drama Groups,\n" +
                                "- Fishing Communities/Farmers cooperatives.\n" +
                                "\n" +
                                "The Commission is using the highlighted ways in delivering voter education information to stakeholders;\n" +
                                "\n" +
                                "1. Face to face interaction with identified groups\n" +
                                "2. Conducting sensitization sessions in educational Institutions,\n" +
                                "3. Holding stakeholder sensitization workshops, seminars,\n" +
                                "4. Conveying sensitization messages in places of worship, Council meetings, community ceremonies and gatherings,\n" +
                                "5. Scheduling sensitization sessions in Industries, Factories meeting workers,\n" +
                                "6. Conveying voter education messages to the public through Community Radios,\n" +
                                "7. Distribution of voter education materials such as Voter Education Handbooks, Brochures, Fliers and Posters.\n" +
                                "8. Conducting Radio talk shows\n" +
                                "9. Participating in public exhibitions.\n" +
                                "\n" +
                                "THE ROLE OF STAKEHOLDERS IN THE CONDUCT OF VOTER EDUCATION OUTREACH PROGRAMS\n" +
                                "\n" +
                                "1. To mobilize and guide Citizens to embrace voter education outreach programs\n" +
                                "2. To support the voter education outreach programs (media, CSOs and Political Parties/Organization).\n" +
                                "3. To take an initiative and call upon Electoral Commission to conduct voter education in their Organizations, Institutes, industries and Factories.\n" +
                                "4. To promote public confidence in the electoral process (Media, CSOs and Political Parties and Organizations).\n" +
                                "The Electoral Commission appeals to the Public therefore, to embrace the voter education outreach program to enhance their awareness and participation in the electoral process."
                        )
                )
            }
            // Id 11 opens PolicalPartiesActivity with no extras, using the class name exactly as
            // it is spelled in its import.
            11->{
                // Because no title is sent, the heading on that screen is not tied to the Explore
                // entry's label.
                context.startActivity(Intent(context, PolicalPartiesActivity::class.java))

            }
            // Id 12 sends a numbered procedure as text. The numbers in parentheses are part of the
            // string, not generated, so inserting a step means renumbering the later steps by
            // hand.
            12->{
                // Steps 1 and 2 are joined by a single \n, but each later step is followed by \n
                // plus a separate "\n" literal. This gives a blank line between steps from step 2
                // onward.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "How to register a Political Party")
                        .putExtra(
                            "description",
                            "(1) Make a formal request (in writing) to the Electoral Commission expressing your intention and making reservation of the Name, Symbol, Slogans and Colours of your Political Party.\n" +
                                "(2) Obtain from the Electoral Commission an Application Form (Form 1 in the Third Schedule of the PPOA, 2005).\n" +
                                "\n" +
                                "(3) Obtain from the Electoral Commission a Declaration of Assets and Liabilities and Particulars of the Political Party or Organization (Form 2 in the Third Schedule of the PPOA, 2005).\n" +
                                "\n" +
                                "(4) Submit Forms 1 and 2 duly filled by the Applicant and endorsed by a Commissioner for Oaths/Notary Public.\n" +
                                "\n" +
                                "(5) Submit two copies of the Party Constitution, duly signed by authorized officials of the organization together with proof of payment of Deed fee as prescribed in the Regulations.\n" +
                                "\n" +
                                "(6) Submit a list of the full names and addresses of at least fifty members of the organization from each of at least two thirds of all the districts of each of the traditional geographical regions of Uganda and who must be resident or registered voters in the district.\n" +
                                "\n" +
                                "(7) Provide a full description of the identifying Symbols, Slogans, and Colours of the Organization or Political Party and after approval, pay the prescribed registration fee. \n" +
                                "\n" +
                                "(8) On receipt of the Application the Commission will embark on the registration process and may cause independent inquiries to be made to ascertain the truth or correctness of particulars submitted with the Application. The Electoral Commission shall process the application within six months.\n" +
                                "\n" +
                                "(9) The Electoral Commission shall not register any political party or Organisation whose name, slogan or colour resembles that of a Political Party that has already been registered or whose aims and objectives or Constitution contravenes any law. "
                        )
                )
            }

            // Id 101 combines a fixed title, a remote picture URL with a query string, and a
            // multi-paragraph description built from several + joined literals.
            101 -> {
                // The picture URL contains & and = in its query part. It is stored as a plain
                // String extra, so nothing here encodes, parses or checks it.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title",
                            "Why every Ugandan should exercise their right to vote"
                        )
                        .putExtra(
                            "picture",
                            "https://i.guim.co.uk/img/static/sys-images/Guardian/Pix/pixies/2010/9/7/1283880565245/Uganda-election-general-006.jpg?width=445&quality=85&auto=format&fit=max&s=8b4713eade023227b3dd5931dae1f89c"
                        )
                        .putExtra(
                            "description",
                            "Voting is the cornerstone of every democracy but sadly, far too few people vote in Uganda. While I agree that voting is a sacred right; I feel it has almost lost its significance in this country.\n\nIn the 2011 general election, for instance, the electoral turnout was only about 59 per cent of the eligible voters, implying that the voice of approximately 41 per cent was left unheard." +
                                    "\n\nIf we are to substantiate the idea of democracy in Uganda, we ought to re enforce the cornerstone of voting!\n" +
                                    "For you to exercise the right to vote in Uganda, you must be a citizen of 18 years or above." +
                                    "\n\nSignificantly, every such citizen has an obligation to register as a voter for public elections. Choosing to exercise your right to vote in Uganda will be worth your while and I will tell you why.\n\n" +
                                    "Essentially, every vote counts! Some people argue that in our society, on a national level, one vote really does not count.\n\n" +
                                    "I wonder, though, if they would still maintain that argument in a scenario where a good percentage of the public feels that way and does not vote! Just because one vote doesn’t make a big difference doesn’t mean that it can’t make a small one and sometimes that’s enough."
                        )
                )
            }
            // Id 102 sends a heading and a list of seven numbered points, one per line, with no
            // picture.
            102 -> {
                // Each point ends in ;\n and the last in a full stop, so the list arrives as eight
                // lines: the lead-in sentence plus seven points.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "Functions of the Electoral Commission")
                        .putExtra(
                            "description",
                            "The Electoral Commission is mandated under Article 61 of the 1995 Constitution of the Republic of Uganda to:\n" +
                                    "1. ensure that regular, free and fair elections and referenda are held;\n" +
                                    "2. organise, conduct and supervise elections and referenda in accordance with the Constitution;\n" +
                                    "3. demarcate constituencies in accordance with the provisions of the Constitution;\n" +
                                    "4. formulate and implement voter educational programmes related to elections;\n" +
                                    "5. compile, maintain, revise and update the voters’ register;\n" +
                                    "6. hear and determine election complaints arising before and during polling; and\n" +
                                    "7. ascertain, publish and declare in writing under its seal the results of the elections and referenda."
                        )
                )
            }
            // Id 103 sets out sections by placing a one-word heading between \n\n pairs, so each
            // section heading has blank lines around it in the delivered text.
            103 -> {
                // The escaped quotes \" keep the quoted mission sentence inside the Kotlin string
                // literal. Without the backslashes the literal would end early and the file would
                // not compile.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "Voter Education & Training")
                        .putExtra(
                            "description",
                            "Voter Education and Training Department is one of the Departments of The Uganda Electoral Commission, and one of the Departments under the Directorate of OPERATIONS.\n\n" +
                                    "Mission\n\n" +
                                    "Its mission is \"to formulate Civic Education Programs related to elections.\" It is derived from Article 61 (g) of the Constitution of the Republic of Uganda 1995\n\n" +
                                    "Vision\n\n" +
                                    "To create a citizenship with skills, competence and disposition for freely and purposefully participate in their governance. This is derived from Article 61 (g) of the 1995 Constitution of the Republic of Uganda.\n\n" +
                                    "Goal\n\n" +
                                    "The departmental goal is to increase awareness and motivation of all Ugandans who are five years and above for effective participation in elections.\n\n" +
                                    "Objectives\n\n" +
                                    "1. To develop, design and disseminate voter education materials.\n" +
                                    "2. To formulate and implement voter education programs.\n" +
                                    "3. To formulate and implement training programs.\n" +
                                    "4. To create and sustain awareness of democratic process.\n" +
                                    "5. To manage, operate and run the department.\n\n" +
                                    "Key functions\n\n" +
                                    "1. To develop training programs, manuals and materials.\n" +
                                    "2. To organize translation of voter education materials into local languages.\n" +
                                    "3. To set standards and guidelines for civic/voter education by civil society\n" +
                                    "4. Supervise and co-ordinate the activities of the accredited NGOs involved in civic education and election monitoring.\n" +
                                    "5. To sensitise the people on aspects of the Constitution, including their rights, freedoms and obligations, relevant to their effective participation in governance.\n" +
                                    "6. To educate voters on election procedures and processes.\n" +
                                    "7. To initiate and develop Civic Education Programs relating to elections.\n" +
                                    "8. Organize training workshops and study tours.\n" +
                                    "9. To monitor the progress of civic education and training.\n\n" +
                                    "Voter Education Materials\n\n" +
                                    "These include manuals, brochures, posters, fliers and guidelines. The materials produced are tailored to the relevant laws and guidelines relating to elections."
                        )
                )
            }
            // Id 104 hands off to CivicVoterEducationActivity from the voterinformation package,
            // outside the new_version tree, with no extras.
            104 -> {
                // This is the only target imported from outside the new_version packages, so
                // moving that activity affects this branch alone.
                context.startActivity(Intent(context, CivicVoterEducationActivity::class.java))

            }
            // Id 105 sends statistics as text. The figures are fixed in the string and are not
            // computed or fetched, so they change only when this literal is edited.
            105 -> {
                // Each figure has its own line with a blank line after it, produced by the
                // separate "\n" literals between the entries. The final entry has no trailing
                // break.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "Electoral Commission Statistics")
                        .putExtra(
                            "description",
                            "Number of Districts in Uganda: 135\n" +
                                "\n" +
                                "Number of Counties: 257\n" +
                                "\n" +
                                "Number of Constituencies: 296\n" +
                                "\n" +
                                "No. of Sub Counties/Towns/Municipal Divisions: 2,062\n" +
                                "\n" +
                                "Number of Parishes: 10,029\n" +
                                "\n" +
                                "Number of Villages: 68,733\n" +
                                "\n" +
                                "Number of Polling Stations: 34,344\n" +
                                "\n" +
                                "Number of Registered Voters: 17,782,594"
                        )
                )
            }
            // Id 106 has a description whose last literal ends in \n\n, so the delivered text
            // carries two trailing line breaks after the final paragraph.
            106 -> {
                // Title and description are the only keys, so the reader screen gets no picture or
                // link for this entry.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "Press Release Demarcation of Parliamentary Constituencies and Local Gov't Areas for 2021 Elections")
                        .putExtra(
                            "description",
                            "In accordance with Article 63(2) of the Constitution, the Electoral Commission will, commencing Monday 31st August 2020 until Friday 4th September 2020 conduct field activities for the purpose of demarcating Constituencies for the 2020/2021 General Elections.\n\n" +
                                    "The activities will involve conducting consultative meetings with stakeholders in each district to confirm Administrative Units that constitute the Counties, City Divisions and Municipalities and defining boundaries of these units.\n\n" +
                                    "This will form the primary data for the demarcation of the three hundred and fifty-three (353) Parliamentary Constituencies.\n\n"
                        )
                )
            }
            // Id 107 sends a long title. Like every reader title it is a single String extra, and
            // this class does not shorten or limit it.
            107 -> {
                // Several literals in this chain are separated by blank source lines. Each line
                // still ends with +, so the expression continues across them, and the blank source
                // lines add nothing to the resulting string.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "Revision of Dates for Nomination of Candidates for Local Government Councils Elections 2020-2021")
                        .putExtra(
                            "description",
                            "Demarcation of Parliamentary Constituencies and Other Activities Related to the Roadmap for 2020/2021 General Elections\n\n" +
                                    "As part of the preparations for the conduct of the 2020/2021 General Elections, the Electoral Commission released a detailed Roadmap on 11th December 2018. The Roadmap, which was shared with all stakeholders in the electoral process, formed the basis for the overall planning and budgeting for the General Elections.\n\n" +
                                    "Since the release of the Roadmap in 2018, and the issuance of a Revised Roadmap on June 16th 2020 in response to COVID-19, Parliament of Uganda has created a number of new units as follows:\n" +
                                    "\n" +
                                    "Forty-six (46) new Counties;\n" +
                                    "Ten (10) new cities;\n" +
                                    "One (1) new district;\n" +
                                    "Five (5) Parliamentary seats for Older Persons; and,\n" +
                                    "Prescription of 353 constituencies for the 11th Parliament.\n" +
                                    "Please note that Government also created one hundred and sixty-eight (168) new Town Councils/Sub Counties after our cut-off date for creation of election areas.\n" +
                                    "\n" +
                                    "For purposes of absorbing the above new creations into the General Elections 2020/2021, the Electoral Commission has had to make revisions to the electoral Roadmap to provide for the demarcation of Local Government Electoral Areas and Re-organisation of Polling Stations in the affected parishes/wards in the 168 (one hundred and sixty-eight) new Town Councils and Sub Counties located in various parts of Uganda.\n" +
                                    "\n" +
                                    "The purpose for demarcation of Local Government Electoral Areas is to clearly define the areas of representation for Directly Elected Councilors and Women Councilors.\n\n" +

                                    "Furthermore, in accordance with Article 63(2) of the Constitution, the Electoral Commission has to conduct the demarcation of the three hundred and fifty-three (353) Constituencies were prescribed by the Parliament of Uganda on 30th July 2020, in accordance with Article 63(1).\n\n" +

                                    "The Commission has embarked on various processes that will culminate in the field activities for the demarcation of Parliamentary Constituencies and Local Government Electoral Areas and Re-organisation of Polling Stations in the affected entities, that will be concluded by 3rd September 2020.\n\n" +

                                    "The above activities will involve undertaking preparatory field work, processing data and re-aligning some of the electoral activities under the Roadmap.\n\n" +

                                    "As a result, the period for nomination of candidates for Local Government Council Elections, has been revised from the earlier dates of 7th – 17th September 2020, to new dates of 21st September – 1st October 2020.\n\n" +

                                    "The Commission calls upon on all stakeholders in the electoral process to carefully study the changes and to participate in accordance with the timelines and guidelines issued for the respective activities."
                        )
                )
            }
            // Id 108 is the only branch that adds its picture extra after the description. It is
            // also the only one that builds the picture URL by putting IMAGES in front of a file
            // name whose spaces are already written as %20. The position of the extra does not
            // matter, because putExtra returns the same Intent.
            108 -> {
                // The text mixes bullet glyphs, Roman numerals and lines with no prefix. All of
                // these are literal characters, so any formatting is carried by the string itself
                // and not by this class.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "Voter Information on Elections of Special Interest Groups")
                        .putExtra(
                            "description",
                               "The Electoral Commission is mandated by the Constitution of the Republic of Uganda (1995), Article 60, to organize, conduct and supervise elections and referenda. In fulfillment of this mandate the Commission has embarked on preparations to conduct elections for Special Interest Groups (Youth, Older Persons and Persons with Disabilities) Committees/Councils at the Village/Cell, Parish/Ward, Subcounty/ Division/Municipal, District/Municipality and National level, 2020/2021 General Elections.\n" +
                                        "\n" +
                                        "Special Interests Groups Elections will be conducted taking into consideration the Standard Operating Procedures put in place to control the spread of COVID – 19 by the Ministry of Health.\n" +
                                        "\n" +
                                        "The category, level and mode of elections for Special Interest GroupsThe nomination requirements for Special Interest Groups are;\n" +
                                        " \n" +
                                        "\n" +
                                        "Youth\n" +
                                        "\n" +
                                        "·       Is a Citizen of Uganda\n" +
                                        "\n" +
                                        "·       A registered voter in the Youth Council Register\n" +
                                        "\n" +
                                        "·       Has attained the age of 18 years and is below 30 years\n" +
                                        "\n" +
                                        "·       Resides in the village/Cell\n" +
                                        "\n" +
                                        "·       Willing to be a member of the village youth council for which the youth Committee is being elected\n" +
                                        "\n" +
                                        "·       Nomination fees and academic qualifications are not a requirement\n" +
                                        "\n" +
                                        "·       Due to the COVID - 19 situation all those accessing the nomination venue should wear face masks\n" +
                                        "\n" +
                                        "Persons With Disabilities\n" +
                                        "\n" +
                                        "Is a Citizen of Uganda\n" +
                                        "A registered voter in the PWD Council Register\n" +
                                        "Has attained the age of 18 years or above\n" +
                                        "Resides in the village/cell\n" +
                                        "Is a member of the PWD Council for which a PWD Committee is being elected\n" +
                                        "Nomination fees and academic qualifications are not a requirement Due to the COVID - 19 situation all those accessing the nomination venue should wear face masks\n" +
                                        "Older persons\n" +
                                        "\n" +
                                        "Is a Citizen of Uganda\n" +
                                        "A registered voter in the Older Persons Council Register\n" +
                                        "Has attained the age of 60 years or above\n" +
                                        "Resides in the village/cell for village elections\n" +
                                        "Is a member of the Older Persons Council for which the older persons committee is being elected\n" +
                                        "Nomination fees and academic qualifications are not a requirement\n" +
                                        "Due to the COVID - 19 situation all those accessing the nomination venue should wear face masks\n" +
                                        "Nomination procedure\n" +
                                        "\n" +
                                        "Nominations of candidates for SIG elections shall be made by candidates submitting duly filled forms to the Returning officer in person\n" +
                                        "Nomination papers shall be signed by the candidate and seconded by two registered SIG voters\n" +
                                        "Nomination of candidates for SIGs elections may be made by a political party/organization\n" +
                                        "No nomination fees are required for nomination of SIG committees\n" +
                                        "No academic qualifications are required for nomination of SIG candidates\n" +
                                        "Where only one candidate is nominated at close of nomination days, a person so nominated shall be declared elected unopposed\n" +
                                        "Independent candidates must ensure that they select and are allocated symbols before leaving the nomination centre.\n" +
                                        "Programme and activities on polling day\n" +
                                        "\n" +
                                        "On polling day the following measures should be observed;-\n" +
                                        "\n" +
                                        "i. Washing Hands\n" +
                                        "ii. Wearing face masks\n" +
                                        "iii. Social distancing (at least two metres apart)\n" +
                                        "\n" +
                                        "Vote counting and declaration of results\n" +
                                        "\n" +
                                        "i. The Presiding officer and his/her assistants shall count the voters lining behind each candidate at the polling station\n" +
                                        "\n" +
                                        "ii. In the case of a tie, the Presiding Officer shall, after a break of five minutes cause a repeat of the exercise by allowing voters line up behind the candidates that tied in the first position\n" +
                                        "\n" +
                                        "iii. Each Presiding Officer shall immediately after counting or recounting declare elected candidate who has obtained the highest number of votes"
                        )
                            .putExtra("picture", IMAGES + "Screenshot%202020-09-14%20at%2007.53.22.png")
                )
            }
            // Id 109 sends a two-paragraph description held in one literal and split by a single
            // \n\n.
            109 -> {
                // Uses the same title-and-description pair as the other text-only branches, so no
                // picture or link key is present in this Intent.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "Establishment and Mandate of the Electoral Commission")
                        .putExtra(
                            "description",
                            "The Electoral Commission is established under Article 60 and mandated under Article 61 of the Constitution of the Republic of Uganda 1995 (as amended) to organise, conduct and supervise regular, free and fair elections and referenda, among other functions. In order to fulfill its mandate, the Commission is guided by its mission and vision.\n\nThe Commission’s mission is to organise and conduct regular, free and fair elections and referenda professionally, impartially and efficiently; while its vision is to be a model institution and centre of excellence in Election Management."
                        )
                )
            }
            // Id 110 sends a news-style description of several paragraphs in one literal separated
            // by \n\n. As in the other reader branches without images, only the two keys title and
            // description reach the screen.
            110 -> {
                // This is the last branch of the when. Any id greater than 110, or any other
                // unlisted value, reaches the end of perform with no launch.
                context.startActivity(
                    Intent(context, ExploreTitleDescActivity::class.java)
                        .putExtra(
                            "title", "EC Concludes Display of the National Voters' Register")
                        .putExtra(
                            "description",
                            "The Display of the National Voters’ Register ends today, Tuesday 10th March 2020, at all polling stations countrywide.\n\nThe Display exercise commenced on Wednesday 19th February 2020 at all the 34,344 polling stations in the country. The Commission further designated 19th – 28th February 2020 as the period for display of Voters’ Registers for Special Interest Groups (SIGs), namely, the Youths, Persons with Disability (PWD), and Older Persons at Village level. That exercise ended as well.\n\nThere shall be no extension of the Display exercise.\n\nFollowing the conclusion of the Display, the Commission shall now proceed to display the lists of all persons recommended for deletion or inclusion by the Tribunal from the National Voters’ Register, for a period of ten (10) days, that is, from 11th to 20th March 2020 at each respective Parish/Ward Headquarter. The purpose of this exercise is to enable the public to scrutinize the above lists and any person who may have been wrongly recommended for deletion or inclusion to raise an objection to the Parish/Ward Tribunal.\n\nThe Parish/Ward Tribunal shall consider and make the final decision concerning the recommendations for inclusion, deletion, or correction made by the public. After the Parish Tribunal process, the Commission will collect all the data for preparation of the final National Voters’ Register in time for conducting the first cycle of elections under the General Elections Roadmap, namely, Elections of Special Interest Groups (SIGs) Committees (Youths, Persons with Disability and Older Persons), which are scheduled for April 2020."
                        )
                )
            }

        }
    }

}
